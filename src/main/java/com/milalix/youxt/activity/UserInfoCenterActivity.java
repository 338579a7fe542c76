/*
 * Shows the signed-in user's profile and lets the user edit it, change the avatar, manage the
 * class binding and log out. onCreate starts GetUserInfoThread, which posts to handler, which
 * calls displayUserInfo; that method copies the server fields into the shared
 * EducationApplication.user and picks the button behaviour from bindStatus. The edit button
 * switches between view and edit mode, and a save goes through saveEditAsy, which fetches the user
 * info again on success. A phone or mail change sends a locally generated code through
 * GetValidateCodeThread, then ValidateCodeHandler opens showAlertDialog to compare what the user
 * typed. An avatar goes from the gallery or camera through the system crop intent, then
 * getImageToView uploads it.
 */
package com.milalix.youxt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.bean.KindergartenClass;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.utils.BitmapUtil;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.Constants;
import com.milalix.youxt.utils.DialogUtil;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.utils.SeriaUtils;
import com.milalix.youxt.utils.UmengCustomEventConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 用户中心
 * 
 */
public class UserInfoCenterActivity extends BaseActivity {

	private Button btnApp;
	private TextView tvTitle;
	private ImageView ivBack;
	private EditText editBabyName;
	private EditText etSchool;
	private EditText edClass;
	private EditText editBabyPhone;
	private EditText editBabyMail;
	private Button btnEditName;
	private ImageView ivUserIcon;
	private TextView tvBadyClass;
	private TextView tvBadyAccount;
	private TextView tvBadyName;
	private TextView tvSchool;
	private TextView tvBadyPhone;
	private TextView tvBadyMail;
	private TextView tvBean;
	private TextView tvScroe;
	private TextView tvGrouwValue;
	private View btnExit;
	private Button btnValidateByPhone;
	private Button btnValidateByMail;
	private View llEditPhone;
	private View llEditMail;
	private TextView tvBindSchoolStatus;
	private TextView tvBindClassStatus;

	/**
	 * True means the next tap on btnEditName enters edit mode; false while editing; initNormalView
	 * sets it back to true.
	 */
	private boolean isEdit = true;
	private ValidateCodeHandler validateCodeHandler; // 校验验证码结果处理
	/**
	 * Request codes that onActivityResult dispatches on; startPhotoZoom passes the literal 2,
	 * which equals RESULT_REQUEST_CODE.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * The camera writes to this file under the external storage root, and onActivityResult reads
	 * back the same path.
	 */
	private static final String IMAGE_FILE_NAME = "icon_face.jpg";
	/**
	 * The order matters: the chooser's click handler treats index 0 as gallery and 1 as camera.
	 */
	private final String[] items = new String[] { "相册", "拍照" };
	private final String dialogtitle = "设置头像";
	private final String dialogCancle = "取消";
	/**
	 * Keyed by bindStatus 0 to 5; displayUserInfo looks statuses up here, and a status with no
	 * entry leaves the labels unchanged.
	 */
	private final Map<Integer, Spanned> bindStatusDesMap = new HashMap<Integer, Spanned>(); // 绑定后用来显示是否绑定的描述
	private final Map<Integer, String> bindStatusOperaMap = new HashMap<Integer, String>(); // 绑定后用来显示的按钮中的描述
	/** 存储编辑电话和邮箱时的验证码 **/
	private int validateCodePhone = 0;
	/**
	 * Both codes are generated once in onCreate, so every resend in one activity instance sends
	 * the same number, and showAlertDialog compares input against it as a decimal string.
	 */
	private int validateCodeMail = 0;
	/** 存储验证码对话框的类型，0代表手机，1代表邮箱 **/
	private int dialogType = 0;
	/** 手机验证码对话框的类型 **/
	private final int dialogType_phone = 0;
	/** 邮箱验证码对话框的类型 **/
	private final int dialogType_mail = 1;
    /**
     * Its text is set from the user's role in initView.
     */
    private TextView tvRuleName1;
    private TextView tvRechareCenter;
    private TextView tvConsumeRecord;
    /** 页面销毁后不再显示验证码对话框 **/
    private boolean isShow=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_center);
		// The maps must be filled before the first displayUserInfo call, which reads
		// bindStatusDesMap.
		initBindStatusMap();
		initView();
		setListener();
		initViewLabel();

		// 进入页面时先显示等待框再加载
		showLoadingDialog();

		// Runs the network call off the UI thread; handler hides the loading dialog shown above
		// whatever the outcome.
		new GetUserInfoThread().start();
		validateCodePhone = CommonUtil.generateValidateCode();
		validateCodeMail = CommonUtil.generateValidateCode();
		// This handler is only used after the user asks for a code, so creating it after the fetch
		// starts is enough.
		validateCodeHandler = new ValidateCodeHandler(this);
	}

	/**
	 * 初始化绑定map
	 */
	public void initBindStatusMap() {
		bindStatusDesMap.clear();
		bindStatusOperaMap.clear();

		bindStatusDesMap.put(0, Html.fromHtml("<u>(未绑定)</u>"));
		bindStatusDesMap.put(1, Html.fromHtml("<u>(未绑定)</u>"));
		bindStatusDesMap.put(2, Html.fromHtml("<u>(已绑定)</u>"));
		bindStatusDesMap.put(3, Html.fromHtml("<u>(未绑定)</u>"));
		bindStatusDesMap.put(4, Html.fromHtml("<u>(已绑定)</u>"));
		bindStatusDesMap.put(5, Html.fromHtml("<u>(未绑定)</u>"));

		bindStatusOperaMap.put(0, "申请绑定");
		bindStatusOperaMap.put(1, "申请绑定，审核中...");
		bindStatusOperaMap.put(2, "申请解绑");
		bindStatusOperaMap.put(3, "申请绑定");
		bindStatusOperaMap.put(4, "申请解绑，审核中...");
		bindStatusOperaMap.put(5, "申请绑定");
	}

	private void initView() {
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		ivBack = (ImageView) this.findViewById(R.id.iv_title_left);
		btnExit = this.findViewById(R.id.bt_exit);
		btnApp = (Button) this.findViewById(R.id.bt_app);
		ivUserIcon = (ImageView) this.findViewById(R.id.iv_user_icon);
		tvBadyAccount = (TextView) this.findViewById(R.id.tv_baby_account);
		tvBadyName = (TextView) this.findViewById(R.id.tv_bady_name);
		tvSchool = (TextView) this.findViewById(R.id.tv_school);
		tvBadyClass = (TextView) this.findViewById(R.id.tv_bady_class);
		editBabyName = (EditText) this.findViewById(R.id.edit_baby_name);
		editBabyPhone = (EditText) this.findViewById(R.id.edit_bady_phone);
		editBabyMail = (EditText) this.findViewById(R.id.edit_bady_mail);
		editBabyName = (EditText) this.findViewById(R.id.edit_baby_name);
		btnEditName = (Button) this.findViewById(R.id.bt_editor);
		tvBean = (TextView) this.findViewById(R.id.tv_bean);
		tvScroe = (TextView) this.findViewById(R.id.tv_scroe);
		tvGrouwValue = (TextView) this.findViewById(R.id.tv_grow_value);
		tvBadyPhone = (TextView) this.findViewById(R.id.tv_bady_phone);
		tvBadyMail = (TextView) this.findViewById(R.id.tv_bady_mail);
		llEditPhone = this.findViewById(R.id.ll_edit_phone);
		llEditMail = this.findViewById(R.id.ll_edit_mail);
		btnValidateByPhone = (Button) this
				.findViewById(R.id.btn_get_validate_code_by_phone);
		btnValidateByMail = (Button) this
				.findViewById(R.id.btn_get_validate_code_by_mail);
		tvBindSchoolStatus = (TextView) findViewById(R.id.tv_bind_school_status);
		tvBindClassStatus = (TextView) findViewById(R.id.tv_bind_class_status);
		tvRuleName1=(TextView) findViewById(R.id.tv_rule_name1);
		// A user who is neither teacher nor parent keeps the layout's default label.
		if(CommonUtil.isTeacherUser()) {
			tvRuleName1.setText(getString(R.string.account_name_teacher));
		} else if(CommonUtil.isParentUser()){
			tvRuleName1.setText(getString(R.string.account_name_baby));
		}
		tvRechareCenter=(TextView) findViewById(R.id.tv_rechare_center);
		tvConsumeRecord=(TextView) findViewById(R.id.tv_consume_record);
		// The validate-code rows stay hidden until edit mode shows them.
		llEditMail.setVisibility(View.GONE);
		llEditPhone.setVisibility(View.GONE);

		etSchool = (EditText) findViewById(R.id.et_school);
		edClass = (EditText) findViewById(R.id.et_class);
		
		CommonUtil.hidenOpenAuthoriedView(btnExit);
		CommonUtil.hidenOpenAuthoriedView(btnEditName);
		CommonUtil.hidenOpenAuthoriedView(btnApp);
	}

	/**
	 * 显示用户信息
	 * 
	 * @param user 用户信息
	 */
	private void displayUserInfo(User user) {

		// The guard checks the shared user, not the argument, and the argument is then
		// dereferenced.
		if (EducationApplication.user != null) {
			// Loads the avatar with memory and disk caching and rounded corners of radius 20, and
			// uses the default icon while loading, for an empty URL and on failure.
			ImageLoader
					.getInstance()
					.displayImage(
							user.headImgPath,
							ivUserIcon,
							new DisplayImageOptions.Builder()
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.displayer(new RoundedBitmapDisplayer(20))
									.showImageForEmptyUri(
											R.drawable.user_icon_default)
									.showImageOnLoading(
											R.drawable.user_icon_default)
									.showImageOnFail(
											R.drawable.user_icon_default)
									.build());
			// Shows the user name for a normal login and the phone number when isFromOpenAuthoried
			// is set.
			if(!EducationApplication.isFromOpenAuthoried) {
				tvBadyAccount.setText(EducationApplication.user.userName);
			} else {
				tvBadyAccount.setText(EducationApplication.user.phoneNumber);
			}
			
			// Later click handlers and other screens read these from the shared user, so they must
			// hold the latest server values.
			EducationApplication.user.nickName = user.nickName;
			EducationApplication.user.kindtrateName = user.kindtrateName;
			EducationApplication.user.className = user.className;
			EducationApplication.user.classId = user.classId;
			EducationApplication.user.kindergartenId = user.kindergartenId;
			EducationApplication.user.phoneNumber = user.phoneNumber;
			EducationApplication.user.email = user.email;
			EducationApplication.user.integral = user.integral;
			EducationApplication.user.corn = user.corn;
			EducationApplication.user.growth = user.growth;
			EducationApplication.user.bindStatus = user.bindStatus;

			tvBadyName.setText(user.nickName);
			tvSchool.setText(user.kindtrateName);
			tvBadyClass.setText(user.className);

			// 点击编辑入口时填充edittext的baby内容
			edClass.setText(user.className);
			etSchool.setText(user.kindtrateName);

			tvBadyPhone.setText(user.phoneNumber);
			tvBadyMail.setText(user.email);
			tvScroe.setText(user.integral);
			tvBean.setText(user.corn);
			tvGrouwValue.setText(user.growth);
			
			// The int is boxed to look up the map; a status outside 0 to 5 gives null and both
			// labels keep their previous text.
			Spanned bindSpanned = bindStatusDesMap.get(user.bindStatus);
			if (bindSpanned != null) {
				tvBindClassStatus.setText(bindSpanned);
				tvBindSchoolStatus.setText(bindSpanned);
			}

			// Statuses 0, 1, 3 and 5 count as not bound, the same set that shows the unbound
			// label, so btnApp opens BindKindergartenActivity.
			if (user.bindStatus == 0 || user.bindStatus == 1
					|| user.bindStatus == 3 || user.bindStatus == 5) {
				if(CommonUtil.isTeacherUser()) {
					btnApp.setText("加入/创建班级");
				} else {
					btnApp.setText("加入班级");
				}
				
				btnApp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getBaseContext(),
								BindKindergartenActivity.class));
					}
				});
			} else {
				tvSchool.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Fills the Kindergarten singleton and also passes id and name as extras
						// before opening the detail screen.
						Kindergarten.getInstance().kindergartenID = EducationApplication.user.kindergartenId;
						Kindergarten.getInstance().kindergartenName = EducationApplication.user.kindtrateName;
						Intent i = new Intent(UserInfoCenterActivity.this,
								KindergartenDetailActivity.class);

						i.putExtra("id",
								EducationApplication.user.kindergartenId);
						i.putExtra("name",
								EducationApplication.user.kindtrateName);
						startActivity(i);
					}
				});

				tvBadyClass.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Fills both singletons from the shared user, then opens the class detail
						// screen.
						KindergartenClass.getInstance().kindergartenName = EducationApplication.user.className;
						KindergartenClass.getInstance().kindergartenID = EducationApplication.user.classId;
						Kindergarten.getInstance().kindergartenID = EducationApplication.user.kindergartenId;
						Kindergarten.getInstance().kindergartenName = EducationApplication.user.kindtrateName;
						startActivity(new Intent(UserInfoCenterActivity.this,
								KindergartenClassDetailActivity.class));
					}
				});

				btnApp.setText("退出班级");
				btnApp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the positive button starts AsyRemoveBindClass; any other button
						// returns without action.
						DialogUtil.createDialog1(
								UserInfoCenterActivity.this,
								"提醒",
								"解除绑定后将不能再看到今日课程中的内容,您确定解除绑定幼儿园吗？",
								"确定",
								"取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											new AsyRemoveBindClass().execute();
											break;
										default:
											return;
										}
									}
								}).show();

					}
				});
			}

		}

	}

	/**
	 * Hides btnApp through CommonUtil once more after setListener has run.
	 */
	public void initViewLabel() {
		CommonUtil.hidenOpenAuthoriedView(btnApp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled picker, camera or crop leaves everything as it was.
		if (resultCode != RESULT_CANCELED) {
			// 拍照
			if (requestCode == CAMERA_REQUEST_CODE) {
				// The camera returns no data because EXTRA_OUTPUT was set, so the photo is read
				// from the file named in the capture intent.
				File tempFile = new File(Environment.getExternalStorageDirectory()
						+ "/" + IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(tempFile));
			} else if (requestCode == RESULT_REQUEST_CODE) {
				// 有可能点击舍弃
				if (data != null) {
					// 拿到剪切数据
					getImageToView(data);
				}
			} else if (requestCode == IMAGE_REQUEST_CODE) {
				// The gallery returns the picked image's content URI in data.
				startPhotoZoom(data.getData());
			}
		}

		// Runs after the request has been handled, for every result code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A validate-code result that arrives after destruction then skips showing the code
		// dialog.
		isShow=false;
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * 获取剪切结果
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			ivUserIcon.setImageDrawable(drawable);
			showLoadingDialog();

			// The name ends in .png while iconType says jpg; both go to the server exactly as
			// written.
			String iconPath = Constants.FOLDER_IMAGE
					+ System.currentTimeMillis() + ".png";
			File iconFile = new File(iconPath);
			BitmapUtil.compressBmpToFile(photo, iconFile, 100);
			BitmapUtil.softReferenceBitmap(photo, "userIcon");

			AjaxParams params = new AjaxParams();
			params.put("userID", CommonUtil.getUserID());
			params.put("iconType", "jpg");

			// If the file cannot be opened, the upload still posts without the userIcon part.
			try {
				params.put("userIcon", iconFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// Both callbacks hide the loading dialog and show a toast; a success does not fetch
			// the user info again.
			FinalHttp http = new FinalHttp();
			http.post(Constants.uploadUserIcon, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							hidenDialog();
							showShortToast("上传失败");
							System.out.println(t.getMessage() + "," + errorNo
									+ strMsg);

						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							hidenDialog();
							showShortToast("上传成功");

						}
					});

		}
	}

	/**
	 * Wires every click handler on the screen and sets the title.
	 */
	private void setListener() {
		findViewById(R.id.rl_modify_password).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(UserInfoCenterActivity.this,
								ModifyPasswordActivity.class));
					}
				});
		
		
		tvRechareCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records a custom analytics event before opening the recharge screen.
				CommonUtil.staticEvent(UserInfoCenterActivity.this,
						UmengCustomEventConstants.mainGold);
				Intent rechargeMoneyCenterIntent = new Intent(
						UserInfoCenterActivity.this,
						RecharingCenterActivity.class);
				startActivity(rechargeMoneyCenterIntent);
			}
		});
		tvConsumeRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent consumeRecordIntent = new Intent(
						UserInfoCenterActivity.this,
						ConsumeRecordActivity2.class);
				startActivity(consumeRecordIntent);
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitle.setText(getString(R.string.user_info));

		ivUserIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chooser with a gallery item, a camera item and a cancel button; the result comes
				// back through onActivityResult.
				new AlertDialog.Builder(UserInfoCenterActivity.this,
						AlertDialog.THEME_HOLO_LIGHT).setTitle(dialogtitle)
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									Intent intentFromGallery = new Intent();
									intentFromGallery.setType("image/*"); // 设置文件类型
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intentFromGallery,
											IMAGE_REQUEST_CODE);
									break;
								case 1:

									// Saves the photo to IMAGE_FILE_NAME, which
									// CAMERA_REQUEST_CODE handling reads back before cropping.
									Intent intentFromCapture = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									File file = new File(
											Environment
													.getExternalStorageDirectory(),
											IMAGE_FILE_NAME);
									// 指定调用相机拍照后照片的储存路径
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(file));
									startActivityForResult(intentFromCapture,
											CAMERA_REQUEST_CODE);
									break;
								}
							}
						})
						.setNegativeButton(dialogCancle,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.staticEvent(UserInfoCenterActivity.this,
						UmengCustomEventConstants.logout);
				try {
					// Role 2 uploads today's courses first, and UploadTodayCourseAsy exits the app
					// when it finishes; every other role exits at once.
					if (EducationApplication.user != null
							&& EducationApplication.user.roleID == 2) {

						UploadTodayCourseAsy asy = new UploadTodayCourseAsy();

						// Uses a new cached thread pool on each tap rather than AsyncTask's
						// default serial executor.
						asy.executeOnExecutor(Executors.newCachedThreadPool(),
								new String[] {});
						EducationApplication.cancleAlarm();
					} else {// 其他身份直接退出
						CommonUtil.exitApp(getBaseContext());
						finish();
					}
					
					// 退出时将登陆状态修改
					SPUtil.getInstance(getApplicationContext()).putBoolean(
							"login", false);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btnEditName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering edit mode copies the shown name, phone and mail into the edit fields
				// and hides btnApp and btnExit.
				if (isEdit) {
					isEdit = false;
					btnEditName.setText("完成");
					editBabyName.setVisibility(View.VISIBLE);
					tvBadyName.setVisibility(View.GONE);
					editBabyName.setText(tvBadyName.getText());

					editBabyPhone.setVisibility(View.VISIBLE);
					tvBadyPhone.setVisibility(View.GONE);
					editBabyPhone.setText(tvBadyPhone.getText());

					llEditMail.setVisibility(View.VISIBLE);
					llEditPhone.setVisibility(View.VISIBLE);

					editBabyMail.setVisibility(View.VISIBLE);
					tvBadyMail.setVisibility(View.GONE);
					editBabyMail.setText(tvBadyMail.getText());

					btnApp.setVisibility(View.GONE);
					btnExit.setVisibility(View.GONE);

					// 未绑定时允许编辑学校和班级
					try {
						// School and class become editable only for the unbound statuses 0, 1, 3
						// and 5; the catch covers a null shared user.
						if (EducationApplication.user.bindStatus == 0
								|| 1 == EducationApplication.user.bindStatus
								|| 3 == EducationApplication.user.bindStatus
								|| 5 == EducationApplication.user.bindStatus) {
							edClass.setVisibility(View.VISIBLE);
							etSchool.setVisibility(View.VISIBLE);

							tvBadyClass.setVisibility(View.GONE);
							tvSchool.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// The name check does not trim, but the class and school checks trim and only
					// apply while those fields are visible.
					if (editBabyName.getText().toString().equals("")) {// 如果是空的就提示非空
						showShortToast("姓名不能为空");
						return;
					}

					else if (edClass.getVisibility() == View.VISIBLE
							&& edClass.getText().toString().trim().equals("")) {
						showShortToast("班级不能为空");
						return;
					}

					else if (etSchool.getVisibility() == View.VISIBLE
							&& etSchool.getText().toString().trim().equals("")) {
						showShortToast("学校不能为空");
						return;
					} else {// 非空状态保存修改数据到服务器
						// Phone and mail are passed empty because they change only through the
						// code check. The view goes back to normal at once without waiting for the
						// save result.
						saveEditAsy asy = new saveEditAsy(editBabyName
								.getText().toString(), "", "", edClass.getText()
								.toString(), etSchool.getText().toString());
						asy.execute(new String[] {});
						initNormalView();
					}
				}

				// 设置获取验证码按钮的点击事件，发送后弹出输入验证码的对话框
				btnValidateByMail
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (editBabyMail.getText().toString()
										.equals("")) {
									showShortToast("邮箱不能为空");
								} else if (!CommonUtil.checkEmail(editBabyMail
										.getText().toString())) {
									showShortToast("邮箱号不符合规则！");
								} else {
									// Records which field is being checked, so showAlertDialog
									// compares against the right code and saves the right value.
									dialogType = dialogType_mail;
									String accountNumber = editBabyMail
											.getText().toString();
									sendValidateCode(validateCodeMail,
											dialogType_mail, accountNumber);
								}
							}
						});

				btnValidateByPhone
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (editBabyPhone.getText().toString()
										.equals("")) {
									showShortToast("电话不能为空");
								} else if (!CommonUtil
										.isMobileNO(editBabyPhone.getText()
												.toString())) {
									showShortToast("手机号不符合规则！");
								} else {
									dialogType = dialogType_phone;
									String accountNumber = editBabyPhone
											.getText().toString();
									sendValidateCode(validateCodePhone,
											dialogType_phone, accountNumber);
								}
							}
						});
			}

			/**
			 * 给用户手机或邮箱发验证码
			 * 
			 */
			private void sendValidateCode(final int validateCode,
					int validateCodeType, final String accountNumber) {
				int type = 0;
				if (validateCodeType == 1) {
					type = 1;
				} else if (validateCodeType == 0) {
					type = 0;
				}
				new GetValidateCodeThread(validateCode + "", type + "",
						accountNumber).start();
			}
		});

	}

	/**
	 * 将编辑时的界面变为正常显示的界面
	 */
	private void initNormalView() {
		isEdit = true;
		btnEditName.setText("编辑");
		editBabyName.setVisibility(View.GONE);
		tvBadyName.setVisibility(View.VISIBLE);

		editBabyPhone.setVisibility(View.GONE);
		tvBadyPhone.setVisibility(View.VISIBLE);

		editBabyMail.setVisibility(View.GONE);
		tvBadyMail.setVisibility(View.VISIBLE);

		if(CommonUtil.isParentUser())
		btnApp.setVisibility(View.VISIBLE);
		btnExit.setVisibility(View.VISIBLE);

		llEditMail.setVisibility(View.GONE);
		llEditPhone.setVisibility(View.GONE);

			edClass.setVisibility(View.GONE);
			etSchool.setVisibility(View.GONE);

			tvBadyClass.setVisibility(View.VISIBLE);
			tvSchool.setVisibility(View.VISIBLE);

	}

	/**
	 * Compares the typed text with the locally generated code by exact string match; for example,
	 * code 4821 needs the input "4821". A match saves only the phone or only the mail; a mismatch
	 * or cancel returns to the normal view.
	 */
	private void showAlertDialog() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		alertDialogBuilder.setTitle("提示");
		View diaglogView = View.inflate(getApplicationContext(),
				R.layout.modify_userinfo_comfirm, null);
		final TextView tvValidateCode = (TextView) diaglogView
				.findViewById(R.id.tv_validate_code);
		alertDialogBuilder.setView(diaglogView);

		alertDialogBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (dialogType == dialogType_phone) {
							if (tvValidateCode.getText().toString()
									.equals(validateCodePhone + "")) {
								saveEditAsy asy = new saveEditAsy("", editBabyPhone
										.getText().toString(), "", "","");
								asy.execute(new String[] {});
							} else {
								initNormalView();
								showShortToast("修改失败....");
							}
						} else if (dialogType == dialogType_mail) {
							if (tvValidateCode.getText().toString()
									.equals(validateCodeMail + "")) {
								saveEditAsy asy = new saveEditAsy("", "",editBabyMail
										.getText().toString(), "", "");
								asy.execute(new String[] {});
							} else{
								initNormalView();
								showShortToast("修改失败....");
							}
								
						}
					}
				});

		alertDialogBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						initNormalView();
					}
				});
		// Skipped once onDestroy has cleared isShow.
		if(isShow)
		alertDialogBuilder.show();
	}

	/**
	 * 保存编辑的基本信息到服务器
	 * 
	 * @param niceName
	 * @param babyPhone
	 * @param babyMail
	 */
	class saveEditAsy extends AsyncTask<String, Void, Integer> {
		String niceName;
		String babyPhone;
		String babyMail;
		String className;
		String schoolName;

		public saveEditAsy(String niceName, String babyPhone, String babyMail,
				String className, String schoolName) {
			this.niceName = niceName;
			this.babyPhone = babyPhone;
			this.babyMail = babyMail;
			this.className = className;
			this.schoolName = schoolName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Stays -1 when the call throws, so onPostExecute reports a failure.
			int status = -1;
			try {
				status = api.updateUserInfo(EducationApplication.user.userId,
						niceName, babyPhone, babyMail, className, schoolName,
						10029);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			hidenDialog();
			// Only 0 means success. In the phone and mail path niceName is empty, so the name
			// label is blank until the info fetch started next redraws it.
			if (result == 0) {
				tvBadyName.setText(niceName);
				showShortToast("修改成功！");
				new GetUserInfoThread().start();
			} else {
				showShortToast("修改失败！");
			}
		}
	}

	/**
	 * Fetches the user by ID and posts exactly one message. A missing user or ID, or any
	 * exception, sends netError so the handler falls back to the cached user.
	 */
	private class GetUserInfoThread extends Thread {

		@Override
		public void run() {
			Message message = handler.obtainMessage();
			try {
				if (EducationApplication.user != null
						&& EducationApplication.user.userId != null) {
					User user = Api.getInstance(EducationApplication.context)
							.getUserInfo(EducationApplication.user.userId,
									10002);
					message.what = getUserInfoSuccess;
					message.obj = user;
				} else {
					message.what = netError;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = netError;
			}

			// The handler is bound to the thread that built it in the activity, so UI work happens
			// there.
			message.sendToTarget();
		}

	}

	/**
	 * Message codes shared by GetUserInfoThread and handler.
	 */
	private final int netError = -1;
	private final int getUserInfoSuccess = 0;

	/** 处理获取用户信息的线程返回数据 **/
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			hidenDialog();

			int whatValue = msg.what;
			switch (whatValue) {
			case netError:
				if (EducationApplication.user != null) {
					displayUserInfo(EducationApplication.user);
				}

				break;
			case getUserInfoSuccess:
				User user = (User) msg.obj;
				if (user != null) {
					displayUserInfo(user);
				}
				break;
			default:
				break;
			}
		};
	};

	/** 执行发验证码到注册账户的相关的任务线程 **/
	private class GetValidateCodeThread extends Thread {
		private final String validateCode;
		private final String registerType;
		private final String accountNumber;

		public GetValidateCodeThread(String validateCode, String registerType,
				String accountNumber) {
			this.validateCode = validateCode;
			this.registerType = registerType;
			this.accountNumber = accountNumber;
		}

		public void run() {
			// A new Message has what 0, which ValidateCodeHandler reads as success, so result "0"
			// and any unlisted result both reach the success branch; a null result throws and
			// becomes netError.
			Message msg = new Message();
			try {
				String result = api.validateCode(validateCode, accountNumber,
						registerType, 10003);
				if (result.equals("0")) {
					msg.obj = ValidateCodeHandler.success;
				} else if (result.equals("1")) {
					msg.what = ValidateCodeHandler.fail;
				} else if (result.equals("2")) {
					msg.what = ValidateCodeHandler.userNameExist;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = ValidateCodeHandler.netError;
			}

			validateCodeHandler.sendMessage(msg);
		}
	}

	/** 校验验证码结果处理 **/
	private static class ValidateCodeHandler extends Handler {
		public static final int success = 0x00;
		public static final int fail = 0x01;
		public static final int userNameExist = 0x02; // 用户名已经被注册
		public static final int netError = 0x03;
		public BaseActivity context;

		public ValidateCodeHandler(BaseActivity context) {
			this.context = context;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			context.hidenDialog();

			int whatVaule = msg.what;
			switch (whatVaule) {
			case success:
				context.showLongToast("验证码发送成功，请注意查收...");
				break;

			case fail:
				context.showLongToast("验证码发送失败...");
				break;

			case userNameExist:
				context.showLongToast("账号已经注册...");
				break;

			case netError:
				context.showNetErrorToast();
				break;

			default:
				break;
			}

			// 如果用户名已经存在，则不要显示输入验证码的窗口
			if (whatVaule != userNameExist) {
				((UserInfoCenterActivity) context).showAlertDialog();
			}
		}
	}
	
	@Override
	protected void onResume() {
	    // Reloads the shared user from serialized storage, using the saved user_id with "0" as the
	    // default, before the base class resumes.
	    EducationApplication.user = SeriaUtils.readUserInfo(SPUtil.getInstance(this).getString("user_id", "0"));
		super.onResume();
	}
	
	/**
	 * Removes the class binding by calling bindKindergarten with an empty first argument. The
	 * result is ignored, and the refresh afterwards hides the loading dialog through handler.
	 */
	private class AsyRemoveBindClass extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				result = api.bindKindergarten("",
						EducationApplication.user.userId,
						10010);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			new GetUserInfoThread().start();
		}
	}
	
	/**
	 * Uploads today's course IDs before logout, then always exits and finishes, whether or not the
	 * upload succeeded.
	 */
	class UploadTodayCourseAsy extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected Integer doInBackground(String... params) {

			int result = -1;
			// Uploads only when the user's bindStatus is not 0 and the stored course IDs are not
			// blank; otherwise result stays -1.
			if (EducationApplication.user != null
					&& EducationApplication.user.bindStatus != 0) {

				String courseIDs = CommonUtil
						.getResourceIds(getBaseContext());
				if (courseIDs != null && !courseIDs.trim().equals("")) {
					try {
						result = api.upLoadTodayCourse(
								EducationApplication.user.userId, courseIDs,
								10028);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			Log.d("TAG", "result:" + result);
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			CommonUtil.exitApp(getBaseContext());
			finish();
		}
	}

}
