/*
 * Fixed view ids that let RelativeLayout rules such as BELOW refer to sibling views.
 */
package vn.selriza.view;

public class Ids {
	public static int GC_TXT = 1;
	public static int GC_EDITXET = 2;
	public static int GC_HELP = 3;
}
