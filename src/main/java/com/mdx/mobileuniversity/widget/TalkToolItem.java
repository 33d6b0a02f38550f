/*
 * Bottom input bar for tree-hole chat, with a text field, send button, face picker and photo
 * button. Callers register callbacks through setOnSend and setOnAddPhoto, and clicks only reach
 * them once those are set. The bar itself is the listener handed to TreeHoleFaceDialog. Picking a
 * face therefore comes back through onClick, which closes the dialog and appends the face's name
 * to the text.
 */
package com.mdx.mobileuniversity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mdx.mobileuniversity.utils.photo.UpdatePhoto;
import com.mdx.mobileuniversity.R;
import com.mdx.mobileuniversity.data.ExpFaceLib;
import com.mdx.mobileuniversity.dialog.TreeHoleFaceDialog;

/**
 * 树洞底部工具栏
 */
public class TalkToolItem extends FrameLayout implements View.OnClickListener {

	private TreeHoleFaceDialog treeHoleFaceDialog;
	private View send;
	private View face;
	private EditText edittext;
	private View addPhoto;
	private OnAddPhoto onAddPhoto;
	private View.OnClickListener sendlistener;

	public TalkToolItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TalkToolItem(Context context) {
		super(context);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_buttom_talk,
				this);
		addPhoto = findViewById(R.id.addPhoto);
		// One dialog is created per bar and reused for every tap on the face button.
		treeHoleFaceDialog = new TreeHoleFaceDialog(getContext(), this);
		addPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is made on each tap. The chosen path is forwarded only when an
				// OnAddPhoto listener is set; otherwise it is dropped.
				UpdatePhoto pop = new UpdatePhoto(getContext(),
						TalkToolItem.this);
				pop.setOnReceiverPhoto(new UpdatePhoto.OnReceiverPhoto() {
					@Override
					public void onReceiverPhoto(String photoPath) {
						if (onAddPhoto != null) {
							onAddPhoto.onAddPhoto(photoPath);
						}
					}
				});
				pop.show();
			}
		});

		send = findViewById(R.id.send);
		face = findViewById(R.id.addface);
		edittext = (EditText) findViewById(R.id.edittext);
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sendlistener != null) {
					// The EditText, not the send button, is passed as the view so the listener can
					// read the message from it. The text is not cleared here; callers use setText
					// for that.
					sendlistener.onClick(edittext);
				}
			}
		});
		face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				treeHoleFaceDialog.show();
			}
		});
	}

	public void setText(String text) {
		edittext.setText(text);
	}
	
	public void hidePhoto(){
		addPhoto.setVisibility(GONE);
	}

	public void setOnSend(View.OnClickListener click) {
		sendlistener = click;
	}

	public void setOnAddPhoto(final OnAddPhoto onAddPhoto) {
		this.onAddPhoto = onAddPhoto;
	}

	public interface OnAddPhoto {
		public void onAddPhoto(String Photo);
	}

	// called when a face icon is picked in the face dialog
	@Override
	public void onClick(View v) {
		treeHoleFaceDialog.dismiss();
		if (v.getTag() instanceof ExpFaceLib.FaceIcon) {
			ExpFaceLib.FaceIcon fi = (ExpFaceLib.FaceIcon) v.getTag();
			// The name is added to the end of the whole text regardless of cursor position. Views
			// whose tag is not a FaceIcon only close the dialog.
			edittext.setText(edittext.getText() + fi.name);
		}
	}
}
