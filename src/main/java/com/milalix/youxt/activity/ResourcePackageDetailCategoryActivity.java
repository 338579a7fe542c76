/*
 * Shows a resource package's category details from four intent strings. Two strings go straight
 * into text views, and the subject and type strings are split on semicolons into fixed sets of
 * labels. onCreate reads the extras, then initView binds the views, then displayViewData fills
 * them, so the view fields must be bound before any display call.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.milalix.youxt.R;

/**
 * 资源包详情——资源分类详情页面
 */
public class ResourcePackageDetailCategoryActivity extends BaseActivity
{

	/**
	 * Values from the launching intent; each stays null when there is no intent or the extra is
	 * absent.
	 */
	private String publicInfo;
	private String ageInfo;
	private String subjectInfo;
	private String typeInfo;

	private TextView tvPublicInfo;
	private TextView tvAgeInfo;
	private TextView subject1, subject2, subject3, subject4;
	private TextView type1, type2, type3, type4, type5;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resource_package_detail_category);
		Intent fromIntent = getIntent();
		if (fromIntent != null)
		{
			ageInfo = fromIntent.getStringExtra("ageInfo");
			publicInfo = fromIntent.getStringExtra("publicInfo");
			subjectInfo = fromIntent.getStringExtra("subjectInfo");
			typeInfo = fromIntent.getStringExtra("typeInfo");
		}
		// Binding comes first because every display method dereferences the view fields.
		initView();
		displayViewData();
	}

	public void initView()
	{
		tvPublicInfo = (TextView) findViewById(R.id.tv_public_info);
		tvAgeInfo = (TextView) findViewById(R.id.tv_age_info);
		subject1 = (TextView) findViewById(R.id.tv_subject1);
		subject2 = (TextView) findViewById(R.id.tv_subject2);
		subject3 = (TextView) findViewById(R.id.tv_subject3);
		subject4 = (TextView) findViewById(R.id.tv_subject4);

		type1 = (TextView) findViewById(R.id.tv_type1);
		type2 = (TextView) findViewById(R.id.tv_type2);
		type3 = (TextView) findViewById(R.id.tv_type3);
		type4 = (TextView) findViewById(R.id.tv_type4);
		type5 = (TextView) findViewById(R.id.tv_type5);
	}

	public void displayViewData()
	{
		// A null string here shows empty text rather than failing.
		tvPublicInfo.setText(publicInfo);
		tvAgeInfo.setText(ageInfo);
		displaySubjectViewData();
		displayTypeViewData();

	}

	private void displayTypeViewData()
	{
		String[] types = parseMulTypeInfo(typeInfo);
		// Up to five types fill type1 to type5 in order and are made visible. Pieces past the
		// fifth fall to default and are ignored, labels with no piece keep their layout
		// visibility, and a null array skips the loop.
		for (int i = 0; types != null && i < types.length; i++)
		{
			switch (i)
			{
			case 0:
				type1.setText(types[0]);
				type1.setVisibility(View.VISIBLE);
				break;
			case 1:
				type2.setText(types[1]);
				type2.setVisibility(View.VISIBLE);
				break;
			case 2:
				type3.setText(types[2]);
				type3.setVisibility(View.VISIBLE);
				break;
			case 3:
				type4.setText(types[3]);
				type4.setVisibility(View.VISIBLE);
				break;
			case 4:
				type5.setText(types[4]);
				type5.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	private void displaySubjectViewData()
	{
		String[] subjects = parseMulTypeInfo(subjectInfo);
		// Same scheme with four slots: "a;b" fills subject1 and subject2 and leaves subject3 and
		// subject4 untouched.
		for (int i = 0; subjects != null && i < subjects.length; i++)
		{
			switch (i)
			{
			case 0:
				subject1.setText(subjects[0]);
				subject1.setVisibility(View.VISIBLE);
				break;
			case 1:
				subject2.setText(subjects[1]);
				subject2.setVisibility(View.VISIBLE);
				break;
			case 2:
				subject3.setText(subjects[2]);
				subject3.setVisibility(View.VISIBLE);
				break;
			case 3:
				subject4.setText(subjects[3]);
				subject4.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns null for null input. Otherwise String.split drops trailing empty pieces, so "x;y;;"
	 * gives two elements, not four.
	 */
	public String[] parseMulTypeInfo(String otherTypeInfo)
	{
		String[] result = null;
		if (otherTypeInfo != null)
		{

			result = otherTypeInfo.split(";");
		}
		return result;
	}

}
