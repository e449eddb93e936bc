/*
 * Issues user-scoped calls to the tracker service through Ion and reports each outcome to a
 * RequestListener. Each request carries the stored user token, as a JSON body, a query parameter
 * or a form field. On completion the callback first checks for a transport exception, then
 * isSuccess on the response, and only then reads the body. Transport failures reach onError with
 * the exception, while a rejected status reaches onError with null, so listeners cannot rely on a
 * non-null exception.
 */
package com.ixlato.flu.api;

import android.content.Context;
import android.text.TextUtils;

import com.ixlato.flu.data.Refer;
import com.ixlato.flu.data.ThankYouMessage;
import com.ixlato.flu.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.util.List;

public class UserRequester extends BaseRequester {

    public UserRequester(Context context) {
        super(context);
    }

    /**
     * Sends {"token": <stored token>} as a JSON POST to the reminder-disable endpoint; the
     * response body is never parsed here.
     */
    public void doReminderRequest(final RequestListener<Boolean> listener) {
        String url = FluNearYouApi.constructUserReminderUrl();
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty(JsonFields.TOKEN, PreferenceUtils.getAuthToken(getContext()));
        Ion.with(getContext())
                .load(Method.POST.getValue(), url)
                .setJsonObjectBody(jsonBody)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // Only a success status reports true; another status gives onError(null).
                        if (e == null && isSuccess(result)) {
                            listener.onSuccess(true);
                        } else {
                            listener.onError(e);
                        }
                    }
                });
    }

    /**
     * A GET on user/thanks with the token as a query parameter; the reply is copied field by field
     * into a ThankYouMessage.
     */
    public void requestThankYouMessage(final RequestListener<ThankYouMessage> listener) {
        String url = FluNearYouApi.constructUsersUrl() + "/thanks";
        Ion.with(getContext())
                .load(Method.GET.getValue(), url)
                .addQuery(JsonFields.TOKEN, PreferenceUtils.getAuthToken(getContext()))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        if (e == null) {
                            if (isSuccess(response)) {
                                ThankYouMessage message = new ThankYouMessage();
                                // Each field is read with get(...) and a getAs conversion with no
                                // null check, so the body must hold a thanks object and a stats
                                // object containing every key named here.
                                JsonObject json =
                                        new JsonParser().parse(response.getResult()).getAsJsonObject();
                                JsonObject jsonThank = json.getAsJsonObject("thanks");
                                message.setKind(jsonThank.get("kind").getAsString());
                                message.setHeader(jsonThank.get("header").getAsString());
                                message.setText(jsonThank.get("text").getAsString());
                                message.setImage(jsonThank.get("image").getAsString());
                                message.setBadge(jsonThank.get("badge").getAsString());

                                JsonObject jsonStats = json.getAsJsonObject("stats");
                                // Counts are read as ints and participation_rate as a double,
                                // while last_reporting_week stays a string.
                                message.setWeeksReported(jsonStats.get("weeks_reported").getAsInt());
                                message.setTotalReports(jsonStats.get("total_reports").getAsInt());
                                message.setWeeksEligible(jsonStats.get("weeks_eligible").getAsInt());
                                message.setParticipationRate(
                                        jsonStats.get("participation_rate").getAsDouble());
                                message.setWeeksReportingSymptoms(
                                        jsonStats.get("weeks_reporting_symptoms").getAsInt());
                                message.setLastReportingWeek(
                                        jsonStats.get("last_reporting_week").getAsString());
                                message.setWeeksSinceLastReport(
                                        jsonStats.get("weeks_since_last_report").getAsInt());
                                listener.onSuccess(message);
                            } else {
                                // Reached when the transport succeeded but isSuccess rejected the
                                // response; null stands in the place of an exception.
                                listener.onError(null);
                            }

                        } else {
                            listener.onError(e);
                        }
                    }
                });
    }

    /**
     * Posts the referral as form fields rather than JSON; emails must be non-null, since it is
     * joined before anything else runs.
     */
    public void requestRefer(final String name, String message, List<String> emails, final RequestListener<Refer> listener) {
        String url = FluNearYouApi.constructUserReferUrl();
        // Joins the addresses with commas: a list of "p" and "q" becomes "p,q", and an empty list
        // becomes an empty string.
        final String mail = TextUtils.join(",", emails.toArray());

        // Unlike the other two requests, this one calls onStart, synchronously on the caller's
        // thread before the request is built.
        listener.onStart();

        Ion.with(getContext())
                .load(Method.POST.getValue(), url)
                .setBodyParameter(JsonFields.TOKEN, PreferenceUtils.getAuthToken(getContext()))
                .setBodyParameter("name", name)
                .setBodyParameter("custom_message", message)
                .setBodyParameter("emails", mail)
                .asString().withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (e == null) {
                            if (isSuccess(result)) {
                                // Expects status, r and s as ints and message and
                                // thanks_text_referral as strings, all present in the body.
                                JsonObject json = new JsonParser().parse(result.getResult()).getAsJsonObject();
                                Refer refer = new Refer();
                                refer.setStatus(json.get("status").getAsInt());
                                refer.setMessage(json.get("message").getAsString());
                                refer.setText(json.get("thanks_text_referral").getAsString());
                                refer.setR(json.get("r").getAsInt());
                                refer.setS(json.get("s").getAsInt());
                                listener.onSuccess(refer);
                            } else {
                                listener.onError(null);
                            }
                        } else {
                            listener.onError(e);
                        }
                    }
                });

    }

}
