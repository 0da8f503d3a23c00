/*
 * Posts one score to a fixed server URL in the background while a spinner dialog is shown. It then
 * reports the outcome in an alert, or hands over to a top-scores download. onPreExecute opens the
 * spinner on the UI thread. doInBackground sends the request JSON as one form field and reads the
 * server's JSON reply. onPostExecute closes the spinner and picks the next step. String resource
 * ids are resolved once in the constructor and reused by every dialog.
 */
package com.miletec.framework.scoring.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.miletec.framework.scoring.android.format.TimeScoreFormatter;
import com.miletec.framework.scoring.commons.ScorePostRequestConstants;
import com.miletec.framework.scoring.commons.ScorePostResponseConstants;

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

public class ScoreUploadTask extends AsyncTask<JSONObject, Void, Boolean> {

    private static final String RESOURCE_NAME_SUBMITTING_MESSAGE = "tnt_framework_scoring_dialog_submitting_message";

    private static final String RESOURCE_NAME_SCORES_SUBMITTED_SUCCESS_MESSAGE = "tnt_framework_scoring_dialog_scores_submitted_success_message";
    private static final String RESOURCE_NAME_SCORES_SUBMITTED_FAILED_MESSAGE = "tnt_framework_scoring_dialog_scores_submitted_failed_message";

    private static final String RESOURCE_NAME_DIALOG_OK_BTN_TITLE = "tnt_framework_scoring_dialog_ok_btn_title";

    public static final String URL_SUBMIT_SCORES = "http://highscores.example/post_scores.xxx";

    private final Context context;
    private final String applicationPackage;

    private final int resSubmittingMessage;
    private final int resScoresSubmittedSuccess;
    private final int resScoresSubmittedFailed;
    private final int resDialogOkBtnTitle;

    /**
     * When true, a successful post starts a top-scores download instead of showing the success
     * alert, and execute must then receive the download request as its second argument.
     */
    private final boolean downloadTopScoresAfterSubmit;

    private ProgressDialog progressDialog = null;

    /**
     * Filled by doInBackground only when the chain flag is on, and handed to the download task by
     * onPostExecute.
     */
    private JSONObject downloadScoresRequest = null;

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

    public ScoreUploadTask(Context context, String applicationPackage, boolean downloadTopScoresAfterSubmit) {
        this.context = context;
        this.applicationPackage = applicationPackage;
        // The returned ids are read by position, so the order of names in this array must match
        // the indices 0 to 3 assigned below.
        int[] resArray = CoolResourcesLoader.loadResources(context.getResources(), applicationPackage, "string", new String[] {
                RESOURCE_NAME_SUBMITTING_MESSAGE,
                RESOURCE_NAME_SCORES_SUBMITTED_SUCCESS_MESSAGE,
                RESOURCE_NAME_SCORES_SUBMITTED_FAILED_MESSAGE,
                RESOURCE_NAME_DIALOG_OK_BTN_TITLE
        });
        this.resSubmittingMessage = resArray[0];
        this.resScoresSubmittedSuccess = resArray[1];
        this.resScoresSubmittedFailed = resArray[2];
        this.resDialogOkBtnTitle = resArray[3];

        this.downloadTopScoresAfterSubmit = downloadTopScoresAfterSubmit;
    }

    @Override
    protected Boolean doInBackground(JSONObject... parameters) {
        if (0 == parameters.length) {
            throw new RuntimeException("No request arguments for score upload.");
        }
        JSONObject request = parameters[0];

        if (downloadTopScoresAfterSubmit) {
            // Example: with the flag on, execute(postRequest) throws here, while
            // execute(postRequest, topRequest) stores topRequest for later.
            if ((1 == parameters.length) || (parameters[1] == null)) {
                throw new RuntimeException("Requested scores download after success, but download request wasn't specified.");
            } else {
                downloadScoresRequest = parameters[1];
            }
        }

        String strRequest = request.toString();
        HttpClient httpClient = null;
        BufferedReader reader = null;
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
            // The whole request JSON travels as the value of a single URL-encoded form field,
            // encoded as UTF-8.
            nameValuePairs.add(new BasicNameValuePair(ScorePostRequestConstants.REQUEST_JSON_OBJECT_PARAMETER_NAME, strRequest));
            HttpPost httpPost = new HttpPost(URL_SUBMIT_SCORES);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            // Only the first line of the reply is parsed, so the server must put its whole JSON
            // answer on one line.
            String responseLine = reader.readLine();
            reader.close();
            JSONObject responseJSON = new JSONObject(responseLine);
            // The result is true only when the reply's result field equals the OK constant. A
            // reply lacking that field makes getString throw, which lands in the catch and gives
            // false.
            return ScorePostResponseConstants.RESULT_OK.equals(responseJSON.getString(ScorePostResponseConstants.RESULT));
        } catch (Exception e) {
            Log.e("ScoreUploadTask", "Error while uploading scores.", e);
            return false;
        } finally {
            // Closes the reader on paths where an exception skipped the earlier close. It also
            // shuts down the client's connection manager, so each upload releases its connections.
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
    protected void onPostExecute(Boolean model) {
        progressDialog.dismiss();
        // A false result, whether from a network error or a server refusal, shows the failure
        // alert.
        if (!model) {
            showFinalDialog(resScoresSubmittedFailed);
        } else {
            if (downloadTopScoresAfterSubmit) {
                // The chained download gets a time formatter and the request kept by
                // doInBackground, and it shows its own spinner and result dialog.
                ScoresDownloadTask downloader = new ScoresDownloadTask(context, applicationPackage, new TimeScoreFormatter());
                downloader.execute(downloadScoresRequest);
            } else {
                showFinalDialog(resScoresSubmittedSuccess);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(resSubmittingMessage));
        // Cancelling the spinner, for example with the back button, cancels this task with
        // interruption. AsyncTask then calls onCancelled instead of onPostExecute, so no result
        // alert appears.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                ScoreUploadTask.this.cancel(true);
            }
        });
        progressDialog.show();
    }

}
