/*
 * Fetches a feed URL off the UI thread and hands the raw text to a Handler. onPreExecute shows a
 * cancelable progress dialog, and doInBackground downloads the body through getXmlRemote.
 * onPostExecute wraps the text in a Bundle under KEY_HANDLER, sends it as a Message, then
 * dismisses the dialog.
 */
package com.fennorex.syech.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fennorex.syech.R;
import com.fennorex.syech.confs.constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class XMLFeedTask extends AsyncTask<Void, Void, String> implements
		DialogInterface.OnCancelListener {
	public static final String KEY_HANDLER = "XML_REMOTE";

	private Handler handler;
	private ProgressDialog dialog;
	private Context context;
	private String rssUrl;

	public XMLFeedTask(Context context, String rssUrl, Handler handler) {
		this.context = context;
		this.rssUrl = rssUrl;
		this.handler = handler;
	}

	/**
	 * If the request fails, is stays null, so building the reader throws; the second catch logs
	 * this and the result stays empty. Lines are rejoined with "\n", so CRLF endings become LF and
	 * non-empty content always ends with a newline.
	 */
	private String getXmlRemote() {

		InputStream is = null;
		String result = "";

		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(rssUrl);
			HttpResponse response = httpclient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, constants.STREAM_READER_CHARSET), 8);
			StringBuilder sb1 = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb1.append(line + "\n");
			}

			is.close();
			result = sb1.toString();
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}

		Log.i("XML", result);

		return result;

	}

	@Override
	protected void onPostExecute(String raw) {
		super.onPostExecute(raw);
		try {

			Bundle bundle = new Bundle();
			// getXmlRemote returns an empty string when the feed could not be fetched or read;
			// the message then carries no feed.
			if (!raw.isEmpty()) bundle.putString(KEY_HANDLER, raw);
			Message msg = new Message();
			msg.setData(bundle);
			// The message is sent whether or not the bundle holds the feed.
			handler.sendMessage(msg);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Runs after the try, so the dialog closes even if sending the message fails.
		dialog.dismiss();
	}

	@Override
	protected String doInBackground(Void... params) {
	    return getXmlRemote();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = ProgressDialog.show(context, null,
				context.getResources().getString(R.string.please_wait_msg));
		dialog.setCancelable(true);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

}
