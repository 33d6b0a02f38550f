/*
 * Shows one course's name, category label, score and point, filling views inflated at construction
 * from a Course in set.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.struct.Course;

public class ScoreItem extends FrameLayout {
	private TextView course;
	private TextView type;
	private TextView score;
	private TextView scorenum;
	private View check;
	private Course data;

	public ScoreItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScoreItem(Context context) {
		super(context);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_score, this);
		course = (TextView) findViewById(R.id.coursename);
		type = (TextView) findViewById(R.id.coursetype);
		score = (TextView) findViewById(R.id.coursescore);
		scorenum = (TextView) findViewById(R.id.courseweight);
	}

	public void set(Course data) {
		this.data = data;
		course.setText(data.getCourseName());
		// Maps course type codes 0 to 7 to category labels. Any other code leaves the label as it
		// was, which on a reused item is the previous course's label.
		switch (data.getCourseType()) {

		case 0:

			type.setText("选修");
			break;
		case 1:

			type.setText("核心");
			break;
		case 2:

			type.setText("平台");
			break;
		case 3:

			type.setText("通修");
			break;
		case 4:

			type.setText("A类");
			break;
		case 5:

			type.setText("B类");
			break;
		case 6:

			type.setText("C类");
			break;
		case 7:

			type.setText("D类");

			break;
		}
		score.setText(data.getCourseScore());
		// The point value goes into the view with id courseweight.
		scorenum.setText(data.getCoursePoint() );

	}
}
