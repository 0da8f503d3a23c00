/*
 * Fetches a top-scores list from a fixed server URL in the background while a spinner dialog is
 * shown, then displays the list or a failure alert. onPreExecute opens the spinner. doInBackground
 * posts the request JSON as one form field and returns the parsed reply only when its result field
 * is OK. onPostExecute closes the spinner and passes a non-null reply, the formatter and the
 * package name to TopScoresDialogBuilder. Returning null is how every failure reaches the UI
 * thread.
 */
package com.miletec.framework.scoring.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.miletec.framework.scoring.android.format.ScoresFormatter;
import com.miletec.framework.scoring.android.ui.TopScoresDialogBuilder;
import com.miletec.framework.scoring.commons.TopScoresRequestConstants;
import com.miletec.framework.scoring.commons.TopScoresResponseConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ScoresDownloadTask extends AsyncTask<JSONObject, Void, JSONObject> {

    private final static String RESOURCE_NAME_DOWNLOADING_MESSAGE = "tnt_framework_scoring_dialog_scores_top_downloading";

    private static final String RESOURCE_NAME_TOP_DOWNLOAD_FAILED_MESSAGE = "tnt_framework_scoring_dialog_scores_top_download_failed";

    private static final String RESOURCE_NAME_DIALOG_OK_BTN_TITLE = "tnt_framework_scoring_dialog_ok_btn_title";

    public static final String URL_DOWNLOAD_TOP_SCORES = "http://highscores.example/top_scores.xxx";

    private final Context context;
    private final String applicationPackage;
    private final ScoresFormatter formatter;

    private final int resDownloadingMessage;
    private final int resTopDownloadFailedMessage;
    private final int resDialogOkBtnTitle;

    private ProgressDialog progressDialog = null;

    /**
     * Shows an alert with the given message id and an OK button that only dismisses it. It is
     * called from onPostExecute on the UI thread.
     */
    private void showFinalDialog(int messageResource) {
        AlertDialog.Builder finalDialogBuilder = new AlertDialog.Builder(context);
        finalDialogBuilder.setMessage(messageResource);
        finalDialogBuilder.setPositiveButton(resDialogOkBtnTitle, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog finalDialog = finalDialogBuilder.create();
        finalDialog.show();
    }

    public ScoresDownloadTask(Context context, String applicationPackage, ScoresFormatter formatter) {
        this.context = context;
        this.applicationPackage = applicationPackage;
        this.formatter = formatter;
        // The ids are read by position, so the order of this array must match the indices 0 to 2
        // assigned below.
        int[] resArray = CoolResourcesLoader.loadResources(context.getResources(), applicationPackage, "string", new String[] {
                RESOURCE_NAME_DOWNLOADING_MESSAGE, RESOURCE_NAME_TOP_DOWNLOAD_FAILED_MESSAGE, RESOURCE_NAME_DIALOG_OK_BTN_TITLE
        });
        this.resDownloadingMessage = resArray[0];
        this.resTopDownloadFailedMessage = resArray[1];
        this.resDialogOkBtnTitle = resArray[2];
    }

    @Override
    protected JSONObject doInBackground(JSONObject... parameters) {
        // Exactly one request is accepted: both execute() and execute(a, b) throw here on the
        // worker thread.
        if (1 != parameters.length) {
            throw new RuntimeException("No request parameters or top download specified.");
        }
        JSONObject request = parameters[0];

        String strRequest = request.toString();
        HttpClient httpClient = null;
        BufferedReader reader = null;
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair(TopScoresRequestConstants.REQUEST_JSON_OBJECT_PARAMETER_NAME, strRequest));
            HttpPost httpPost = new HttpPost(URL_DOWNLOAD_TOP_SCORES);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Only the first line of the reply is parsed, so the server must send its whole JSON
            // answer on one line.
            String responseLine = reader.readLine();
            reader.close();
            JSONObject responseJSON = new JSONObject(responseLine);
            // A reply without the result field throws in getString and is caught below. So a
            // missing field, a non-OK value and a network error all end as null.
            boolean isSuccess = TopScoresResponseConstants.RESULT_OK.equals(responseJSON.getString(TopScoresResponseConstants.RESULT));
            if (isSuccess) {
                // The full reply object, result field included, is returned for the dialog builder
                // to read.
                return responseJSON;
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e("ScoresDownloadTask", "Error while downloading scores.", e);
            return null;
        } finally {
            // Closes the reader if an exception skipped the earlier close. It also shuts down the
            // client's connection manager, so each download releases its connections.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject model) {
        progressDialog.dismiss();
        if (model == null) {
            showFinalDialog(resTopDownloadFailedMessage);
        } else {
            TopScoresDialogBuilder builder = new TopScoresDialogBuilder(context, model, formatter, applicationPackage);
            // Errors while building or showing the scores dialog are only logged, so after the
            // spinner closes the user then sees no dialog at all.
            try {
                Dialog topDialog = builder.createDialog();
                topDialog.show();
            } catch (Exception e) {
                Log.e("ScoresDownloadTask", "Failed to show scores dialog", e);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(resDownloadingMessage));
        // Cancelling the spinner cancels this task with interruption. AsyncTask then calls
        // onCancelled instead of onPostExecute, so neither the list nor the failure alert is
        // shown.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                ScoresDownloadTask.this.cancel(true);
            }
        });
        progressDialog.show();
    }

}
