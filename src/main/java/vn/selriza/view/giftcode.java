/*
 * Builds in code a scrollable gift-code panel: a help text, a caption and an input field, stacked
 * with RelativeLayout rules keyed on the Ids constants. The help text is formatted with cuphap,
 * with donvi appended. Unless channel equals GameParam.CHANEL_GOOGLE, the text carries a link that
 * opens the SMS composer prefilled with cuphap.
 */
package vn.selriza.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import vn.selriza.common.ToastString;
import vn.selriza.params.GameParam;

public class giftcode extends RelativeLayout {

	/**
	 * Fields must be set before init runs, since init reads them; the first two constructors leave
	 * donvi and cuphap empty and channel at 0.
	 */
	Context ctx;
	String donvi = "";
	String cuphap = "";
	int channel;

	public giftcode(Context context) {

		super(context);
		ctx = context;
		init();
	}

	public giftcode(Context context, AttributeSet att) {

		super(context, att);
		ctx = context;
		init();
	}

	public giftcode(Context context, String donvi, String cuphap, String chanel_id) {
	
		super(context);
		ctx = context;
		this.donvi = donvi;
		this.cuphap = cuphap;
		// parseInt throws NumberFormatException for a non-numeric chanel_id, before any view is
		// built.
		channel = Integer.parseInt(chanel_id);
		init();
		
		
	}

	protected void init() {
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(l);
		setBackgroundColor(Color.TRANSPARENT);
		
		// A ScrollView takes a single child, so all content goes into r2.
		ScrollView	scroll = new ScrollView(ctx);
		RelativeLayout.LayoutParams by1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		scroll.setLayoutParams(by1);

		addView(scroll);
		

		RelativeLayout r2 = new RelativeLayout(ctx);
		r2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		scroll.addView(r2);

		RelativeLayout.LayoutParams paramhelps = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT	,	RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramhelps.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		paramhelps.leftMargin = 20;
		
		final TextView helps = new TextView(ctx);
		// The ids are what the BELOW rules point at: txt sits below helps, and editText below txt.
		helps.setId(Ids.GC_HELP);
		String content = null;
		SpannableString spans = null;
		// channel decides which help template is used and whether the SMS link is added.
		if(channel !=GameParam.CHANEL_GOOGLE){
			content = String.format(ToastString.THE_GIFTCODE_HELP, this.cuphap);
			spans = new SpannableString(content + donvi);
			// tapping the link opens the SMS composer with the syntax prefilled
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View arg0) {
					final Intent i = new Intent(Intent.ACTION_VIEW);
					// Fixed recipient with cuphap as the body; the mms-sms type directs the intent
					// to an SMS app.
					i.putExtra("address", "6735");
					i.putExtra("sms_body", cuphap );
					i.setType("vnd.android-dir/mms-sms");
					ctx.startActivity(i);
				}
			};
			// Characters 72 through 83 of the combined text become the link. The range is fixed,
			// so it lines up only if the formatted template places the link text there.
			spans.setSpan(clickableSpan, 72, 84, 0);
			// Without LinkMovementMethod the span would still draw, but taps would not reach
			// onClick.
			helps.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			content = String.format(ToastString.THE_GIFTCODE_HELP_1,this.cuphap);
			spans = new SpannableString(content + donvi);
		}
		helps.setText(spans, TextView.BufferType.SPANNABLE);
		helps.setLayoutParams(paramhelps);
		r2.addView(helps, paramhelps);

		RelativeLayout.LayoutParams paramtxt = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,	RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramtxt.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		paramtxt.addRule(RelativeLayout.BELOW, Ids.GC_HELP);
		paramtxt.leftMargin = 20;
		
		TextView txt = new TextView(ctx);
		txt.setId(Ids.GC_TXT);		

		txt.setText("Nhập mã thanh toán vào ô dưới :");
		txt.setLayoutParams(paramtxt);
		r2.addView(txt, paramtxt);
		EditText editText = new EditText(ctx);
		editText.setId(Ids.GC_EDITXET);
		editText.setHint("Nhập mã thanh toán ở đây");
		RelativeLayout.LayoutParams paramEdits = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramEdits.addRule(RelativeLayout.BELOW, Ids.GC_TXT);
		r2.addView(editText, paramEdits);
	}
}
