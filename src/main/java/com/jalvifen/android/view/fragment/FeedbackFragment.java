/*
 * Shows a feedback form with a title and a body field, and sends both to the API when the send
 * button is pressed. The click handler builds a feedback object from the two fields, the device
 * model and the app's version name, then posts it through the new API service. The response is
 * shown in an alert, and on success dismissing that alert finishes the hosting activity.
 */
package com.jalvifen.android.view.fragment;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvifen.android.app.R;
import com.jalvifen.android.util.AlertHelper;
import com.jalvifen.api.Api;
import com.jalvifen.api.CustomCallback;
import com.jalvifen.api.NewApiService;
import com.jalvifen.api.dto.TSApiLighthouseFeedback;
import com.jalvifen.model.ApiResponse;

import retrofit.client.Response;

public class FeedbackFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Bound in onCreateView and read only inside the send click, so each send uses the text as it
     * is at that moment.
     */
    EditText feedbackTitle, feedbackText;
    Button sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container,
                false);

        feedbackTitle = (EditText) view.findViewById(R.id.feedbackTitle);
        feedbackText = (EditText) view.findViewById(R.id.feedbackText);
        sendButton = (Button) view.findViewById(R.id.sendFeedback);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewApiService api = Api.getNewApiService();

                // Any exception from the package lookup keeps this fallback, so the feedback is
                // still sent without a real version name.
                String versionName = "unknown";
                try {
                    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    versionName = pInfo.versionName;
                } catch (Exception e) {
                }

                // Title and body are sent exactly as typed, so empty fields go out as empty
                // strings; the device is the build model.
                TSApiLighthouseFeedback feedback = TSApiLighthouseFeedback.create().setBody(feedbackText.getText().toString())
                        .setTitle(feedbackTitle.getText().toString()).setDevice(Build.MODEL).setAppVersion(versionName);
                api.sendFeedback(feedback, new CustomCallback<ApiResponse<String>>() {
                    @Override
                    public void success(ApiResponse<String> apiResponse, Response response) {
                        // Left before the answer came: there is no screen to show it on.
                        if (!isAdded()) {
                            return;
                        }
                        // Server-side errors arrive inside a successful HTTP response, so they are
                        // checked here and joined with CRLF line breaks for the alert text.
                        if (apiResponse.hasErrors()) {
                            AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Error), apiResponse.errorString("\r\n"));
                        } else {
                            AlertHelper.showAlert(getActivity(), getResources().getString(R.string.Success), getResources().getString(R.string.FeedbackReceived), new AlertHelper.AlertDismissedListener() {
                                @Override
                                public void OnDismiss() {
                                    // Finishes the whole hosting activity, not just this fragment,
                                    // once the user dismisses the success alert.
                                    getActivity().finish();
                                }
                            });
                        }
                    }
                });
            }
        });

        return view;
    }
}
