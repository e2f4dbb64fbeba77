/*
 * Settings screen that sends taps on its rows to the store-data, about, help, bank-card and
 * change-password screens, and handles logout. initView must run before setListener, because
 * setListener registers this activity as click listener on the views that initView looks up.
 * onClick then dispatches on the view id. After confirmation, logout clears the saved upload path
 * and store id, finishes every non-null activity in the inherited activityList and opens the login
 * screen.
 */
package com.rs.store.usefulstoreapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.rs.store.usefulstoreapp.R;
import com.rs.store.usefulstoreapp.util.CommonUtil;
import com.rs.store.usefulstoreapp.util.PreferenceUtil;

/**
 * 说明：设置(包含门店资料，绑定银行卡，帮助与反馈,关于我们)
 */
public class SetActivity extends BaseActivity implements View.OnClickListener{
	private ImageView imgback,imgGetoutLogin;//返回
	private LinearLayout doorData,//店名信息
					aboutUs,//关于我们
					helpAndFeedback,//帮助与反馈
					boundCard,//绑定银行卡
					changepwd;//修改密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initView();
		setListener();
	}
	@Override
	public void onClick(View v) {
		// Each case matches an id wired in setListener; any other id falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.image_back_set://返回
			this.finish();
			break;
		case R.id.lin_set_data://门店信息
			CommonUtil.gotoActivity(SetActivity.this,SetDataActivity.class,false);
			break;
		case R.id.lin_set_about_us://关于我们
			CommonUtil.gotoActivity(SetActivity.this, SetAboutUsActivity.class, false);
			break;
		case R.id.lin_set_help_feedback://帮助与反馈
			CommonUtil.gotoActivity(SetActivity.this,SetHelpAndFeelBackActivity.class,false);
			break;
		case R.id.lin_set_boundcard://绑定银行卡
			goTo();
			break;
		case R.id.lin_set_changepwd:
			CommonUtil.gotoActivity(SetActivity.this, ChangePwdActivity.class, false);
			
			break;
		case R.id.img_getout_login://退出当前账户
			AbDialogUtil.showAlertDialog(SetActivity.this,R.drawable.ic_alert,"注销账户","是否要注销当前账户",new AbAlertDialogFragment.AbDialogOnClickListener() {
				@Override
				public void onPositiveClick() {
					// Emptying upload_FILE_PATH makes SetDataActivity's setHeadPicture skip
					// loading a header image until a new path is saved.
					PreferenceUtil.getInstance(SetActivity.this).setString("upload_FILE_PATH", "");
					// Store id 0 replaces the id that the store-data and bank-card requests send
					// with every call.
					PreferenceUtil.getInstance(SetActivity.this).setStoreId(0);
					AbToastUtil.showToast(SetActivity.this, "您已成功退出");
					// Null entries are skipped; the list itself is not cleared here.
					for (int i=0;i<activityList.size();i++) {
						if (null != activityList.get(i)) {
							activityList.get(i).finish();
						}
					}
					CommonUtil.gotoActivity(SetActivity.this,LoginActivity.class,true);
				}
				// Cancelling leaves preferences and open screens untouched.
				@Override
				public void onNegativeClick() {
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passes where=3, which SetBoundCardsActivity reads to leave card taps without a handler, so
	 * from settings the list only shows and deletes cards.
	 */
	private void goTo() {
		Intent mWhere = new Intent(SetActivity.this,SetBoundCardsActivity.class);
		mWhere.putExtra("where", 3);
		startActivity(mWhere);
	}

	private void setListener() {
		imgback.setOnClickListener(this);
		doorData.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		helpAndFeedback.setOnClickListener(this);
		boundCard.setOnClickListener(this);
		changepwd.setOnClickListener(this);
		imgGetoutLogin.setOnClickListener(this);
	}

	private void initView() {
		imgback=(ImageView)findViewById(R.id.image_back_set);
		imgGetoutLogin=(ImageView)findViewById(R.id.img_getout_login);
		doorData=(LinearLayout)findViewById(R.id.lin_set_data);
		aboutUs=(LinearLayout)findViewById(R.id.lin_set_about_us);
		helpAndFeedback=(LinearLayout)findViewById(R.id.lin_set_help_feedback);
		boundCard=(LinearLayout)findViewById(R.id.lin_set_boundcard);
		changepwd=(LinearLayout)findViewById(R.id.lin_set_changepwd);
	}

}
