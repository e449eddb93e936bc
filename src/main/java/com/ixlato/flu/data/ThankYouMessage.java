/*
 * Plain mutable holder for the figures and text of one thank-you message, with no logic of its
 * own. Every accessor only stores or returns a field, so nothing is checked, derived or kept
 * consistent between fields.
 */
package com.ixlato.flu.data;

public final class ThankYouMessage {

    /**
     * All strings start as null and all numbers as 0 until a setter or other code fills them.
     */
    private String kind;
    private String users;
    private String header;
    private String text;
    private String image;
    private String badge;
    private int weeksReported;
    /**
     * Stored as given and never recomputed here from weeksReported and weeksEligible, so the three
     * can disagree.
     */
    private double participationRate;
    private int totalReports;
    private int weeksEligible;
    private int weeksReportingSymptoms;
    /**
     * A string, not a date, so no format is enforced.
     */
    private String lastReportingWeek;
    private int weeksSinceLastReport;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public int getWeeksReported() {
        return weeksReported;
    }

    public void setWeeksReported(int weeksReported) {
        this.weeksReported = weeksReported;
    }

    public int getTotalReports() {
        return totalReports;
    }

    public void setTotalReports(int totalReports) {
        this.totalReports = totalReports;
    }

    public int getWeeksEligible() {
        return weeksEligible;
    }

    public void setWeeksEligible(int weeksEligible) {
        this.weeksEligible = weeksEligible;
    }

    public double getParticipationRate() {
        return participationRate;
    }

    /**
     * No range check, so any double, including negative values, is accepted.
     */
    public void setParticipationRate(double participationRate) {
        this.participationRate = participationRate;
    }

    public int getWeeksReportingSymptoms() {
        return weeksReportingSymptoms;
    }

    public void setWeeksReportingSymptoms(int weeksReportingSymptoms) {
        this.weeksReportingSymptoms = weeksReportingSymptoms;
    }

    public String getLastReportingWeek() {
        return lastReportingWeek;
    }

    public void setLastReportingWeek(String lastReportingWeek) {
        this.lastReportingWeek = lastReportingWeek;
    }

    public int getWeeksSinceLastReport() {
        return weeksSinceLastReport;
    }

    public void setWeeksSinceLastReport(int weeksSinceLastReport) {
        this.weeksSinceLastReport = weeksSinceLastReport;
    }
}
