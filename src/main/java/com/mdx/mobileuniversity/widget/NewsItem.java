/*
 * A news list cell. set fills the title, source, content and time from a news builder, hides the
 * image when there is no image string, and makes a tap open NewsFragment with the built message
 * under "news".
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.fragment.NewsFragment;
import com.mobile.api.proto.MAppNews;

import java.util.HashMap;

public class NewsItem extends FrameLayout {
	private TextView title;
	private TextView time;
	private TextView ly;
	private TextView content;
	private MImageView imageview;
	private MAppNews.MNews.Builder data;
	public NewsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public NewsItem(Context context) {
		super(context);
		
		init();
	}
	
	
	void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.item_news, this);
		// The fields are bound to views whose ids do not match their names: the title goes into
		// R.id.newstype, the content into newstitle and the source into newscontent.
		title=(TextView) findViewById(R.id.newstype);
		content=(TextView) findViewById(R.id.newstitle);
		time=(TextView) findViewById(R.id.newstime);
		ly=(TextView) findViewById(R.id.newscontent);
		imageview=(MImageView) findViewById(R.id.imageview);
	}
	
	public void set(MAppNews.MNews.Builder item){
		// The builder is kept in data so the click listener builds the item this cell shows at the
		// time of the tap. Each call also replaces the previous listener.
		this.data=item;
		title.setText(item.getTitle());
		ly.setText("来自: "+item.getSource());
		content.setText(item.getContent());
		time.setText(item.getTime());
		// An empty image string hides the image with GONE so it takes no space. The other branch
		// sets it VISIBLE again, which a reused cell needs if it was hidden before.
		if(TextUtils.isEmpty(item.getImg())){
			imageview.setVisibility(GONE);
		}else{
			imageview.setVisibility(VISIBLE);
			imageview.setObj(item.getImg());
		}
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("news", data.build());
				F.startActivity(getContext(),
						NewsFragment.class, 0, hashMap);
							
			}
		});
	}

}
