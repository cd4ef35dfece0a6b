/*
 * Shows a form for reporting a review, comment or image: the intent's type picks which list of
 * reasons is shown, a second list asks who is reporting, and a free-text field takes extra detail.
 * On send, the single checked entry of each list is turned into a number by toReasonCode. That
 * number is passed to the API's spam-report call along with the reference id, the type, the stored
 * user id, the text and an email value. The server's response code decides which toast appears,
 * and only an OK result closes the screen. The email field is shown only to users who are not
 * logged in, and only then is its text sent.
 */
package de.lantevo.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.lantevo.Api.LantevoApiProvider;
import de.lantevo.Api.model.response.SpamReportResponse;
import de.lantevo.Api.model.response.SpamReportResponse.SpamReportStatus;
import de.lantevo.R;
import de.lantevo.util.AppPreferences;
import de.lantevo.util.LoginHelper;

import java.util.ArrayList;

import de.lantevo.util.Logger;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReportProblemActivity
    extends BaseUploadActivity
    implements View.OnClickListener
{

    @BindView(R.id.reasonsListView)
    ListView          reasonsListView;
    @BindView(R.id.reporterListView)
    ListView          reporterListView;
    @BindView(R.id.sendButton)
    Button            mSendButton;
    @BindView(R.id.reasonTitleTextView)
    TextView          mReasonTitleTextView;
    @BindView(R.id.reporterTitleTextView)
    TextView          mReporterTitleTextView;
    @BindView(R.id.reasonTextEdit)
    EditText          mReasonTextEdit;
    /**
     * Kept as fields because onClick maps checked positions back to their label strings through
     * these adapters.
     */
    ArrayAdapter<String>
                      reasonsAdapter;
    ArrayAdapter<String>
                      reporterAdapter;
    @BindView(R.id.emailTextEdit)
    EditText          emailTextEdit;
    /**
     * Report target kind from the intent extra "type"; it selects the reason list and title in
     * onCreate and is sent unchanged to the API.
     */
    private String    reportType;
    /**
     * Id of the reported item from the intent extra "refId", passed unchanged to the API.
     */
    private String    refId;


    @Override
    protected boolean shouldSignIn() {
        return false;
    }

    /**
     * The bound fields are used in onCreate right after super.onCreate, so binding must have
     * happened by then.
     */
    @Override
    void setupViews() {
        setContentView(R.layout.activity_report_problem);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if(intent != null){
            reportType = intent.getStringExtra("type");
            refId = intent.getStringExtra("refId");
        }


        // Marks both lists as not being scroll containers, so the window does not shrink them when
        // the soft keyboard opens.
        reasonsListView.setScrollContainer(false);
        reporterListView.setScrollContainer(false);

        // sendReport reads the email field under the same login check, so a hidden field is never
        // sent.
        if(LoginHelper.isLoggedIn(this)){
            emailTextEdit.setVisibility(View.GONE);
        }
        else{
            emailTextEdit.setVisibility(View.VISIBLE);
        }


        String[] reasonList = null;
        // A type other than the three known ones falls back to the review reasons but keeps the
        // layout's default title.
        if (reportType.equals("review")) {
            reasonList = getResources().getStringArray(R.array.report_review_reasons_array);
            mReasonTitleTextView.setText(R.string.title_report_review_problem_reason);
        }
        else if (reportType.equals("comment")) {
            reasonList = getResources().getStringArray(R.array.report_comment_reasons_array);
            mReasonTitleTextView.setText(R.string.title_report_comment_problem_reason);
        }
        else if (reportType.equals("image")) {
            reasonList = getResources().getStringArray(R.array.report_image_reasons_array);
            mReasonTitleTextView.setText(R.string.title_report_image_problem_reason);
        }
        else {
            // default
            reasonList = getResources().getStringArray(R.array.report_review_reasons_array);
        }

        // Single-choice mode means at most one row is checked, which onClick relies on when it
        // keeps one label per list.
        reasonsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, reasonList);
        reasonsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        reasonsListView.setAdapter(reasonsAdapter);

        // Reporter labels go through the same toReasonCode as the reasons, so these resource texts
        // must match its string constants exactly.
        String[] reporterList = getResources().getStringArray(R.array.who_reports_array);
        reporterAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, reporterList);
        reporterListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        reporterListView.setAdapter(reporterAdapter);



        setupToolbarWithBackButton();

        mSendButton.setOnClickListener(this);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        // getCheckedItemPositions returns a sparse map from position to checked flag; entries can
        // be false, hence the valueAt check.
        SparseBooleanArray checked = reasonsListView.getCheckedItemPositions();
        ArrayList<String> selectedItems = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            // Item position in adapter
            int position = checked.keyAt(i);
            // Add item if it is checked
            if (checked.valueAt(i))
                selectedItems.add(reasonsAdapter.getItem(position));
        }

        // Copies the checked labels into an array and keeps the last one. With single choice that
        // is the selected label, and with nothing checked selectedReason stays empty, which
        // toReasonCode maps to 0.
        String[] reasonsItems = new String[selectedItems.size()];
        String selectedReason = "";
        for(int i = 0; i < selectedItems.size(); i++) {
            reasonsItems[i] = selectedItems.get(i);
            selectedReason = reasonsItems[i];
        }

        // Same extraction for the reporter list; if nothing is checked, selectedReporter stays
        // empty and its code is 0.
        SparseBooleanArray checkedReporters = reporterListView.getCheckedItemPositions();
        ArrayList<String> selectedReporters = new ArrayList<>();
        for (int i = 0; i < checkedReporters.size(); i++) {
            // Item position in adapter
            int position = checkedReporters.keyAt(i);
            // Add item if it is checked
            if (checkedReporters.valueAt(i))
                selectedReporters.add(reporterAdapter.getItem(position));
        }

        String[] reporterItems = new String[selectedReporters.size()];
        String selectedReporter = "";
        for(int i = 0; i < selectedReporters.size(); i++) {
            reporterItems[i] = selectedReporters.get(i);
            selectedReporter = reporterItems[i];
        }


        // Both lists go through the same toReasonCode mapping: reasons give 1 to 4, reporter roles
        // give 5 to 7 or 8.
        sendReport(toReasonCode(selectedReason), toReasonCode(selectedReporter), mReasonTextEdit.getText().toString(), this);
    }

    /**
     * reason and reporterType are the numeric codes from toReasonCode. The custom reason is read from
     * the text field again here.
     */
    private void sendReport(int reason, int reporterType, String reasonText, final Context context){
        // Stored user id, sent as the login name whatever the login state.
        String singleLoginName = AppPreferences.getUserId(context);

        final String customSpamReason = mReasonTextEdit.getText().toString();

        // Logged-in users send a fixed placeholder email, while anonymous users send whatever was
        // typed, unchecked here; the response handler covers EMAIL_INVALID and NO_EMAIL.
        String singleEmail = "dont@know.de";
        if(!LoginHelper.isLoggedIn(this)){
            singleEmail = emailTextEdit.getText().toString();
        }

        // Arguments are positional, so their order must match the API method's parameters; both
        // codes are plain ints where 0 means no label matched.
        LantevoApiProvider.getApi(context).getSpamConfirm(
                refId,
                reportType,
                singleLoginName,
               customSpamReason,
                reason,
                reporterType,
                singleEmail,
                new Callback<SpamReportResponse>(){
                    @Override
                    public void success(SpamReportResponse spamReportResponse, Response response) {
                        handleResponse(spamReportResponse, response);
                    }

                    // Compares the response code string to each status name. OK finishes the
                    // activity through the context, which onClick passes as the activity itself;
                    // every other code leaves the form open for another try.
                    public void handleResponse(SpamReportResponse spamReportResponse, Response response){
                        if(spamReportResponse.getResponseCode().equals(SpamReportStatus.OK.toString())) {
                            Toast.makeText(context, R.string.report_successfull, Toast.LENGTH_SHORT).show();
                            ((Activity) context).finish();
                        }
                        else if(spamReportResponse.getResponseCode().equals(SpamReportStatus.NO_SPAMREASON.toString())) {
                            Logger.log(spamReportResponse.getResponseCode());
                            Toast.makeText(context, R.string.report_missing_reason, Toast.LENGTH_SHORT).show();
                        }
                        else if(spamReportResponse.getResponseCode().equals(SpamReportStatus.NO_TYPE.toString())) {
                            Logger.log(spamReportResponse.getResponseCode());
                            Toast.makeText(context, R.string.report_missing_type, Toast.LENGTH_SHORT).show();
                        }
                        else if(spamReportResponse.getResponseCode().equals(SpamReportStatus.EMAIL_INVALID.toString())) {
                            Logger.log(spamReportResponse.getResponseCode());
                            Toast.makeText(context, R.string.report_invalid_email, Toast.LENGTH_SHORT).show();
                        }
                        else if(spamReportResponse.getResponseCode().equals(SpamReportStatus.NO_EMAIL.toString())) {
                            Logger.log(spamReportResponse.getResponseCode());
                            Toast.makeText(context, R.string.report_missing_email, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Codes not listed above show the raw code in the toast.
                            Logger.log(spamReportResponse.getResponseCode());
                            Toast.makeText(context, "Fehler: " + spamReportResponse.getResponseCode(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network or conversion failures show the exception message and keep the
                        // form open.
                        Logger.log("Fehler: " + error.getMessage());
                        Toast.makeText(context, "Fehler: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Uses the same keys as the intent extras; onCreate reads type and refId from the launching
     * intent, which is delivered again on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle state){
        state.putString("type", reportType);
        state.putString("refId", refId);

        super.onSaveInstanceState(state);
    }

    /**
     * Maps a displayed label to the API's numeric code by exact string comparison; for example
     * "Kunde der Location" gives 7. Only the last branch uses contains, so any label holding
     * "gekaufte" gives 8. Anything else, including the empty string from an empty selection, gives
     * 0, and a null label would throw.
     */
    private int toReasonCode(String selectedItem) {

        if(selectedItem.equals("Enthält vielleicht Eigenwerbung")) {
            return 1;
        }
        else if(selectedItem.equals("Enthält verleumderische Aussagen")) {
            return 2;
        }
        else if(selectedItem.equals("Entspricht nicht der Netiquette")) {
            return 3;
        }
        else if(selectedItem.equals("Ist keine echte Bewertung")) {
            return 4;
        }
        else if(selectedItem.equals("Der Inhaber der Location")){
            return 5;
        }
        else if(selectedItem.equals("Der placeguide Nutzer")) {
            return 6;
        }
        else if(selectedItem.equals("Kunde der Location")) {
            return 7;
        }
        else if(selectedItem.contains("gekaufte")) {
            return 8;
        }

        return 0;
    }
}
