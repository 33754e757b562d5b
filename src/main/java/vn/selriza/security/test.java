/*
 * Prints a fixed sample password string with a label to standard output.
 */
package vn.selriza.security;

public class test
{
    public static void main(String[] args) throws Exception
    {
        String strPasswordCloud = "mypassword";

        System.out.println("Plain Text : " + strPasswordCloud);
    }

}
