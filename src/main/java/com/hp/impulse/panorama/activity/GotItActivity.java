/*
 * Shows a confirmation screen after a password request, applies custom fonts to its texts, and
 * sends the user to the login screen when they tap done. onCreate inflates the layout, binds the
 * views and only then sets the fonts, because setFont reads the bound fields.
 */
package com.hp.impulse.panorama.activity;

import static com.hp.impulse.panorama.util.FontTextUtil.FontType.HPSimplified_Lt;
import static com.hp.impulse.panorama.util.FontTextUtil.FontType.HPSimplified_Rg;
import static com.hp.impulse.panorama.util.FontTextUtil.FontType.Lucida_Grande;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.FontTextUtil;

public class GotItActivity extends BaseActivity {
	
	@BindView(R.id.bt_done)
	Button mBtDone;
	@BindView(R.id.tv_got_it)
	TextView mTvForgot;
	@BindView(R.id.infoTextView1)
	TextView mTvInfo1;
	@BindView(R.id.infoTextView2)
	TextView mTvInfo2;
	@BindView(R.id.ProgressDialogforgetpass1)
	ProgressBar ProgressDialogforgetpass1;
	
	private boolean mIsEmailPatternValid=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_got_it);
			// Binding fills the @BindView fields and hooks handalDone to bt_done through the
			// matching binding class.
			ButterKnife.bind(this);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//remove notification bar
			setFont();
	}
	
	@OnClick(R.id.bt_done)
	public void handalDone(){
		// Calling finishAffinity after starting LoginActivity closes this activity and those below
		// it with the same affinity, so pressing back from login does not return to this flow.
		Intent mintent=new Intent(getApplicationContext(),LoginActivity.class);
		startActivity(mintent);
		finishAffinity();
	}
	
	
    /**
     * Callers build the launch intent here; the caller's name travels in the REDIRECT_FROM extra.
     */
    public static Intent getPasswordSentActivityIntent(Context packageContext, String fromActivity) {
    	Intent intent = new Intent(packageContext, GotItActivity.class);
        intent.putExtra("REDIRECT_FROM", fromActivity);
        return intent;
    }
    /*
     * Shows an alert dialog with the given message.
     */
    
    private void showAlertDialog(final String mErrorMessage) {
    	// Declared final so the OK button's listener can dismiss this same dialog.
    	final Dialog mAlertDialog = new Dialog(GotItActivity.this);
		mAlertDialog.setContentView(R.layout.dialog_alert);
			TextView tvtittle, tvtext;
			Button btok;

			tvtittle = (TextView) mAlertDialog.findViewById(R.id.tv_alert);
			 tvtext=(TextView) mAlertDialog.findViewById(R.id.tv_detail);
			 // The message goes into the detail view; the title view keeps the text from
			 // dialog_alert and only gets a font.
			 tvtext.setText(mErrorMessage);
			 btok = (Button) mAlertDialog.findViewById(R.id.bt_ok);
			FontTextUtil.setFont(tvtext, HPSimplified_Lt, GotItActivity.this);
			FontTextUtil.setFont(btok, HPSimplified_Rg, GotItActivity.this);
			FontTextUtil.setFont(tvtittle, Lucida_Grande, GotItActivity.this);

			btok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
                 mAlertDialog.dismiss();

				}
			});
			mAlertDialog.show();
          }
    
    /**
	 *setFont() for setting type of the font used on custom made font  specification used
	 */
	private void setFont(){
		// Must run after ButterKnife.bind, otherwise these fields are still null.
		FontTextUtil.setFont(mTvInfo1, HPSimplified_Lt, GotItActivity.this);
		FontTextUtil.setFont(mTvInfo2, HPSimplified_Lt, GotItActivity.this);
		FontTextUtil.setFont(mTvForgot, HPSimplified_Lt, GotItActivity.this);
        FontTextUtil.setFont(mBtDone, HPSimplified_Rg, GotItActivity.this);
	}
	
	
}
