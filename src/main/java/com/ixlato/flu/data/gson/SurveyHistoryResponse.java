/*
 * Response whose "stats" JSON object Gson reads into a ReportData, along with status and message.
 */
package com.ixlato.flu.data.gson;

import com.ixlato.flu.data.ReportData;
import com.google.gson.annotations.SerializedName;

public class SurveyHistoryResponse extends BaseApiResponse {

    @SerializedName("stats")
    private ReportData stats;

    public ReportData getStats() {
        return stats;
    }
}
