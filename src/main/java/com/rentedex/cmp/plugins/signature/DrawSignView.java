package com.rentedex.cmp.plugins.signature;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.rentedex.cmp.R;
import com.rentedex.cmp.plugins.signature.entity.HanderSignatureParm;
import com.rentedex.cmp.plugins.signature.utile.FilePathUtils;
import com.rentedex.cmp.plugins.signature.utile.ImageUtile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Signature panel for devices without a pen layout: the user draws with a finger, undoes or
 * clears, and confirm() saves the ink (scaled down to the field's width when wider) as a PNG on
 * white, whose path goes to IReturnDate.
 */
public class DrawSignView implements View.OnClickListener {
	private View mView;
	private SignCanvas mSignCanvas;
	private IReturnDate mReturnDate = null;
	private Activity mBaseActivity;
	private int mWidth;// 图片宽度
	private String mPath = "";

	public DrawSignView(LayoutInflater mInflater, HanderSignatureParm signatureParm, Activity activity) {
		mBaseActivity = activity;
		mWidth = signatureParm.width;
		mView = mInflater.inflate(R.layout.sg_draw_view, null);
		mSignCanvas = new SignCanvas(activity);
		((FrameLayout) mView.findViewById(R.id.fl_sign_canvas)).addView(mSignCanvas);
		mView.findViewById(R.id.ll_signature_revoke).setOnClickListener(this);
		mView.findViewById(R.id.ll_signature_clear).setOnClickListener(this);
	}

	public View getView() {
		return mView;
	}

	public void confirm() {
		Bitmap bitmap = mSignCanvas.export(mWidth);
		if (bitmap == null) {
			Toast.makeText(mBaseActivity, R.string.signature_tip_10, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			mPath = ImageUtile.saveBitmapToFlie(bitmap, "temp.png", FilePathUtils.getPath("temp"));
		} catch (Exception e) {
			Toast.makeText(mBaseActivity, R.string.signature_error_1, Toast.LENGTH_SHORT).show();
			return;
		}
		finish();
	}

	public void cancle() {
		if (mReturnDate != null) {
			mReturnDate.selectCancle();
		}
	}

	private void finish() {
		if (mReturnDate != null) {
			try {
				mReturnDate.selectDate(mPath, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setReturn(IReturnDate rd) {
		mReturnDate = rd;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_signature_revoke:
				mSignCanvas.undo();
				break;
			case R.id.ll_signature_clear:
				mSignCanvas.clear();
				break;
		}
	}

	public interface IReturnDate {
		/**
		 * rootPath is the saved PNG; mSignName is the picked signature's name, "" for handwriting.
		 */
		void selectDate(String rootPath, String mSignName) throws JSONException;

		void selectCancle();
	}

	/** Hands over a signature picture, null when none was chosen. */
	public interface BitmapLoadInterface {
		void returnBitMap(Bitmap map);
	}

	/** Hands over what the user typed, null when cancelled. */
	public interface ButtonOnClickInerface {
		void returnString(String text);
	}

	/** The drawing surface: each finger stroke is one path, kept for undo. */
	static class SignCanvas extends View {
		private final List<Path> mStrokes = new ArrayList<Path>();
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignCanvas(Context context) {
			super(context);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(6f);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Path path = new Path();
					path.moveTo(event.getX(), event.getY());
					mStrokes.add(path);
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					if (!mStrokes.isEmpty()) {
						mStrokes.get(mStrokes.size() - 1).lineTo(event.getX(), event.getY());
					}
					break;
				default:
					return false;
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (Path path : mStrokes) {
				canvas.drawPath(path, mPaint);
			}
		}

		void undo() {
			if (!mStrokes.isEmpty()) {
				mStrokes.remove(mStrokes.size() - 1);
				invalidate();
			}
		}

		void clear() {
			mStrokes.clear();
			invalidate();
		}

		/**
		 * The ink's bounding box on white, scaled to maxWidth with its aspect ratio when wider (and
		 * maxWidth is set); null when nothing is drawn.
		 */
		Bitmap export(int maxWidth) {
			if (mStrokes.isEmpty()) {
				return null;
			}
			RectF bounds = new RectF();
			RectF one = new RectF();
			for (Path path : mStrokes) {
				path.computeBounds(one, true);
				bounds.union(one);
			}
			float pad = mPaint.getStrokeWidth();
			bounds.inset(-pad, -pad);
			int w = Math.max(1, (int) Math.ceil(bounds.width()));
			int h = Math.max(1, (int) Math.ceil(bounds.height()));
			float scale = maxWidth > 0 && w > maxWidth ? (float) maxWidth / w : 1f;
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			canvas.scale(scale, scale);
			canvas.translate(-bounds.left, -bounds.top);
			for (Path path : mStrokes) {
				canvas.drawPath(path, mPaint);
			}
			return bitmap;
		}
	}
}
