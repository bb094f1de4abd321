/*
 * Completes a registration: the user types password and names, then picks sex, birthday, exam date
 * and training body from pickers. Submit checks every field, then sends two GET requests in
 * sequence to the user URL. The first, cmd 2, registers the phone, password and level. Only on its
 * success does the second, cmd 3, upload the profile. When that succeeds, the host activity
 * finishes with RESULT_OK and the phone. setPhone must be called before submit.
 */
package com.valnovia.a3ewritten.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.dx168.framework.utils.Logger;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseFragment;
import com.valnovia.a3ewritten.basic.EWResponseHandler;
import com.valnovia.a3ewritten.basic.URLFactory;
import com.valnovia.a3ewritten.utils.Tools;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

public class PerfectInfoFragment extends BaseFragment {
	/**
	 * Sent as userid in both requests and returned as the "data" extra. It stays null if setPhone
	 * was never called.
	 */
	private String mPhone;
	@Bind(R.id.et_pwd)
	EditText et_pwd;
	@Bind(R.id.et_realname)
	EditText et_realname;
	@Bind(R.id.et_english)
	EditText et_english;
	@Bind(R.id.tv_sex)
	TextView tv_sex;
	@Bind(R.id.tv_birthday)
	TextView tv_birthday;
	@Bind(R.id.tv_exam)
	TextView tv_exam;
	@Bind(R.id.tv_training)
	TextView tv_training;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = obtainContentView(R.layout.fragment_perfect_info);
		// Fills the @Bind fields and click handlers through PerfectInfoFragment$$ViewBinder.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@OnClick(R.id.ib_back)
	public void ib_back(View view) {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@OnClick(R.id.tv_sex)
	void tv_sex(View view) {
		final ArrayList<String> list = new ArrayList<String>();
		list.add("男");
		list.add("女");
		OptionsPickerView pickerView = new OptionsPickerView<String>(
				getContext());
		pickerView.setPicker(list);
		// Preselects index 1, the second entry. The listener maps the chosen index back into the
		// same list.
		pickerView.setSelectOptions(1);
		pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				tv_sex.setText(list.get(options1));
			}
		});
		pickerView.show();
	}

	@OnClick(R.id.tv_birthday)
	void et_birthday(View view) {
		TimePickerView pickerView = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
		pickerView.setTitle("出生年月");
		// The tag keeps the chosen Date so that reopening the picker starts there. The text holds
		// it formatted, for example 1990-05-17.
		if (tv_birthday.getTag() != null) {
			pickerView.setTime((Date) tv_birthday.getTag());
		}
		pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date) {
						tv_birthday.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
						tv_birthday.setTag(date);
					}
				});
		pickerView.show();
	}

	@OnClick(R.id.tv_exam)
	void tv_exam(View view) {
		TimePickerView pickerTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
		pickerTime.setTitle("考试时间");
		if (tv_exam.getTag() != null) {
			pickerTime.setTime((Date) tv_exam.getTag());
		}
		pickerTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date) {
							tv_exam.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
							tv_exam.setTag(date);
						}
					});
		pickerTime.show();
	}

	@OnClick(R.id.tv_training)
	void tv_training(View view) {
		final ArrayList<String> list = Tools.getAllSupportComfrom();
		OptionsPickerView pickerTraining = new OptionsPickerView<String>(getContext());
		pickerTraining.setPicker(list);
		// Also preselects index 1 of the list from Tools.getAllSupportComfrom.
		pickerTraining.setSelectOptions(1);
		pickerTraining.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				tv_training.setText(list.get(options1));
			}
		});
		pickerTraining.show();
	}

	@OnClick(R.id.ib_submit)
	public void ib_submit(View view) {
		Logger.d("phone: " + mPhone);
		final String pwd = et_pwd.getText().toString();
		final String realname = et_realname.getText().toString();
		final String english = et_english.getText().toString();
		final String sex = tv_sex.getText().toString();
		final String birthday = tv_birthday.getText().toString();
		final String exam = tv_exam.getText().toString();
		final String training = tv_training.getText().toString();
		// Fields are checked in screen order, and only the first empty one is reported. No request
		// is sent until all are non-empty.
		if (TextUtils.isEmpty(pwd)) {
			showLongToast("请输入密码");
		} else if (TextUtils.isEmpty(realname)) {
			showLongToast("请输入真实姓名");
		} else if (TextUtils.isEmpty(english)) {
			showLongToast("请输入英文名");
		} else if (TextUtils.isEmpty(sex)) {
			showLongToast("请选择性别");
		} else if (TextUtils.isEmpty(birthday)) {
			showLongToast("请输入出生年月");
		} else if (TextUtils.isEmpty(exam)) {
			showLongToast("请输入考试时间");
		} else if (TextUtils.isEmpty(training)) {
			showLongToast("请输入培训机构");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userid", mPhone);
			params.put("passwd", pwd);
			params.put("lev", String.valueOf(Tools.getLevel(getContext())));
			params.put("clt", "android");
			params.put("cmd", "2");
			// tag(this) ties the request to this fragment in OkHttpUtils. The progress shown in
			// onStart stays visible through the second request.
			OkHttpUtils.get()
					.tag(this)
					.url(URLFactory.URL_USER)
					.params(params).build()
					.execute(new EWResponseHandler<JSONObject>() {
						@Override
						public void onStart() {
							showProgress();
						}

						@Override
						public void onSuccess(int statusCode, Headers headers,
								int errcode, String errmsg, JSONObject response) {
							// On success, progress stays up and control passes to uploadUserInfo,
							// which hides it. On an error code, progress is hidden here.
							if (errcode == EW_CODE_OK) {
								// Shadows the outer params. It repeats userid and passwd with the
								// profile but omits lev and clt.
								Map<String, String> params = new HashMap<String, String>();
								params.put("userid", mPhone);
								params.put("passwd", pwd);
								params.put("nickname", realname);
								params.put("enname", english);
								params.put("sex", sex);
								params.put("birthday", birthday);
								params.put("testtime", exam);
								params.put("comefrom", training);
								params.put("cmd", "3");
								uploadUserInfo(params);//上传用户信息
							} else {
								hideProgress();
								showLongToast("注册失败!");
							}
						}

						@Override
						public void onFailure(Call call, Exception e) {
							// Lets EWResponseHandler's own failure handling run before the
							// progress is hidden.
							super.onFailure(call, e);
							hideProgress();
						}
					});
		}
	}

	/**
	 * 用户信息上传
	 */
	private void uploadUserInfo(Map<String, String> params) {
		OkHttpUtils.get()
				.tag(this)
				.url(URLFactory.URL_USER)
				.params(params).build()
				.execute(new EWResponseHandler<JSONObject>() {
					@Override
					public void onSuccess(int statusCode, Headers headers,
							int errcode, String errmsg, JSONObject response) {
						// Returns the phone to the caller as the "data" extra and closes the host
						// activity.
						if (errcode == EW_CODE_OK) {
							showLongToast("注册成功,请登录!");
							Intent intent = new Intent();
							intent.putExtra("data", mPhone);
							getActivity().setResult(Activity.RESULT_OK, intent);
							getActivity().finish();
						} else {
							showLongToast("用户信息上传失败!");
						}
					}

					@Override
					public void onFinish() {
						// Hides the progress that has been visible since the first request's
						// onStart.
						hideProgress();
					}
				});
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}
}
