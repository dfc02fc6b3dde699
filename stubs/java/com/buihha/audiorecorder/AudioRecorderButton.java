// Stands in for AudioRecorderButton of the buihha audio recorder library: press and hold records
// from the microphone with MediaRecorder into an .amr file in the app's cache dir; on release it
// calls AudioFinishRecorderListener.onFinish(seconds, path).
package com.buihha.audiorecorder;

import java.io.File;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class AudioRecorderButton extends Button {

	public interface AudioFinishRecorderListener {
		void onFinish(float seconds, String filePath);
	}

	private AudioFinishRecorderListener listener;
	private MediaRecorder recorder;
	private File file;
	private long startTime;

	public AudioRecorderButton(Context context) {
		this(context, null);
	}

	public AudioRecorderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
			float seconds = (System.currentTimeMillis() - startTime) / 1000f;
			if (stopRecording() && listener != null)
				listener.onFinish(seconds, file.getAbsolutePath());
			break;
		case MotionEvent.ACTION_CANCEL:
			if (stopRecording())
				file.delete();
			break;
		}
		return true;
	}

	private void startRecording() {
		File dir = getContext().getExternalCacheDir();
		if (dir == null)
			dir = getContext().getCacheDir();
		file = new File(dir, System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}
		startTime = System.currentTimeMillis();
		setText("松开 结束");
	}

	/** Stops the recording; false when there was none or it holds no sound. */
	private boolean stopRecording() {
		if (recorder == null)
			return false;
		setText("按住 说话");
		boolean recorded = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() right after start() has no data to write
			recorded = false;
			file.delete();
		}
		recorder.release();
		recorder = null;
		return recorded;
	}
}
