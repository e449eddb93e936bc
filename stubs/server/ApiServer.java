// Stand-in for the app's HTTP API and the vaccine finder API, which can't be had here: one small
// server on 127.0.0.1 that keeps users, households, reports, referrals and devices in memory and
// computes every answer from them and from the data files in data/ (zip codes, vaccine locations,
// news articles, CDC flu levels per state). It also stands in for the parts of Twitter's API that
// the app uses: the OAuth 1.0a sign-in (request token, authorize page, access token) and posting a
// status. It uses the JDK alone, so it also runs by itself:
//     java stubs/server/ApiServer.java 8080 [data folder]
// Tests and the start command start it in-process with ApiServer.start(0, dataFolder).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class ApiServer {

    static final List<String> SYMPTOMS = Arrays.asList("fever", "cough", "sorethroat", "breath", "chills",
            "fatigue", "nausea", "diarrhea", "bodyache", "headache");
    static final double NEAR_KM = 300;

    private final HttpServer mServer;
    private final Map<String, String[]> mZips = new LinkedHashMap<>();
    private final Map<String, String[]> mStates = new HashMap<>();
    private final List<String[]> mVaccineLocations = new ArrayList<>();
    private final List<String[]> mArticles = new ArrayList<>();
    private final byte[] mStateImage;

    private final List<Account> mAccounts = new ArrayList<>();
    private final List<Report> mReports = new ArrayList<>();
    private final List<Map<String, Object>> mDevices = new ArrayList<>();
    private final Map<String, String[]> mRequestTokens = new HashMap<>();
    private final Map<String, String> mAccessTokens = new HashMap<>();
    private final List<String> mStatuses = new ArrayList<>();
    private int mNextId = 1000;

    static class Person {
        String id, nickname, gender, zip, active = "Y", isVaccinated = "", wasVaccinated = "";
        int birthMonth, birthYear;
    }

    static class Account extends Person {
        String token, email, password, facebookId, googleToken, moreMembers = "Y";
        LocalDate registered = LocalDate.now();
        int referrals;
        final List<Person> household = new ArrayList<>();
    }

    static class Report {
        Account account;
        Person person;
        boolean weekly;
        LocalDate weekOf, entryDate;
        final Map<String, String> values = new HashMap<>();
        double lat = Double.NaN, lon = Double.NaN;

        boolean hasSymptoms() {
            for (String symptom : SYMPTOMS) {
                if (isSet(values.get(symptom))) return true;
            }
            return false;
        }

        boolean fluLike() {
            return isSet(values.get("fever")) && (isSet(values.get("cough")) || isSet(values.get("sorethroat")));
        }
    }

    private ApiServer(int port, File dataDir) throws IOException {
        for (String[] row : readTable(new File(dataDir, "zips.tsv"))) mZips.put(row[0], row);
        for (String[] row : readTable(new File(dataDir, "states.tsv"))) mStates.put(row[0], row);
        mVaccineLocations.addAll(readTable(new File(dataDir, "vaccines.tsv")));
        mArticles.addAll(readTable(new File(dataDir, "articles.tsv")));
        mStateImage = Files.readAllBytes(new File(dataDir, "state.png").toPath());
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static ApiServer start(int port, File dataDir) throws IOException {
        return new ApiServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("API stand-in listening on " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public String getVaccineUrl() {
        return getUrl() + "finderAPI.php";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Forgets every account, report and device. */
    public synchronized void reset() {
        mAccounts.clear();
        mReports.clear();
        mDevices.clear();
        mRequestTokens.clear();
        mAccessTokens.clear();
        mStatuses.clear();
    }

    /** The statuses posted to the Twitter stand-in. */
    public synchronized List<String> statuses() {
        return new ArrayList<>(mStatuses);
    }

    /** The reports stored so far, as the API received them plus user, week and kind. */
    public synchronized List<Map<String, Object>> reports() {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Report report : mReports) {
            Map<String, Object> map = new TreeMap<>(report.values);
            map.put("user_id", report.account.id);
            map.put("nickname", report.person.nickname);
            map.put("week_of", report.weekOf.toString());
            map.put("weekly", report.weekly);
            result.add(map);
        }
        return result;
    }

    /** The devices registered for push messages. */
    public synchronized List<Map<String, Object>> devices() {
        return new ArrayList<>(mDevices);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, Object> params = new HashMap<>(query);
            if (body.trim().startsWith("{")) {
                params.putAll(Json.parseObject(body));
            } else {
                params.putAll(parseForm(body));
            }
            params.putAll(parseOAuth(exchange.getRequestHeaders().getFirst("Authorization")));
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token == null) token = str(params.get("token"));
            synchronized (this) {
                answer = route(exchange.getRequestMethod(), path, params, token);
            }
        } catch (ApiError e) {
            code = e.code;
            answer = e.twitterCode > 0 ? twitterErrors(e) : status(e.code, e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            answer = status(400, "Bad request: " + e.getMessage());
        }
        boolean text = answer instanceof Text;
        byte[] bytes = text ? ((Text) answer).body : Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text ? ((Text) answer).type : "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An answer that is not JSON. */
    static class Text {
        final String type;
        final byte[] body;

        Text(String type, String body) {
            this(type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        Text(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static class ApiError extends RuntimeException {
        final int code;
        /** Twitter's own error code, for the Twitter endpoints; 0 elsewhere. */
        final int twitterCode;

        ApiError(int code, String message) {
            this(code, message, 0);
        }

        ApiError(int code, String message, int twitterCode) {
            super(message);
            this.code = code;
            this.twitterCode = twitterCode;
        }
    }

    /** An error in the form Twitter's API answers with: {"errors": [{"code": .., "message": ..}]}. */
    private static Object twitterErrors(ApiError e) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", e.twitterCode);
        error.put("message", e.getMessage());
        return Collections.singletonMap("errors", Collections.singletonList(error));
    }

    private Object route(String method, String path, Map<String, Object> p, String token) {
        switch (path) {
            case "user":
                return "GET".equals(method) ? loginAnswer(byToken(token)) : register(p);
            case "user/login": return login(p);
            case "user/facebook": return socialLogin(p, "facebook");
            case "user/googleplus": return socialLogin(p, "google");
            case "user/reset_password": return resetPassword(p);
            case "user/reminder/disable":
                byToken(token).moreMembers = "N";
                return status(200, "Reminders are off");
            case "user/push": return push(p);
            case "user/update": return update(byToken(token), p);
            case "user/update/location": return updateZip(byToken(token), p);
            case "user/update/email": return updateEmail(byToken(token), p);
            case "user/household": return addMember(byToken(token), p);
            case "user/household/update": return updateMember(byToken(token), p);
            case "user/household/deactivate": return setMemberActive(byToken(token), p, "N");
            case "user/household/activate": return setMemberActive(byToken(token), p, "Y");
            case "survey": return survey(byToken(token), p, true);
            case "survey/now": return survey(byToken(token), p, false);
            case "survey/all": return surveyAll(byToken(token));
            case "user/survey_history": return history(byToken(token));
            case "user/thanks": return thanks(byToken(token));
            case "user/raf": return refer(byToken(token), p);
            case "map/mobile": return fluReports(num(p.get("lat")), num(p.get("lon")));
            case "map/state_info": return stateInfo(str(p.get("stateab")));
            case "scoopit/articles":
                byToken(token);
                return articles();
            case "finderAPI.php": return vaccineLocations(p);
            case "oauth/request_token": return requestToken(p);
            case "oauth/authorize": return authorizePage(p);
            case "oauth/access_token": return accessToken(p);
            case "1.1/statuses/update.json": return postStatus(p);
            default:
                if (path.matches("images/states/\\w+\\.png")) return stateImage(path.substring(14, path.length() - 4));
                throw new ApiError(404, "No such endpoint: " + path);
        }
    }

    // ------------------------------------------------------------------ accounts

    private Account byToken(String token) {
        for (Account account : mAccounts) {
            if (token != null && token.equals(account.token)) return account;
        }
        throw new ApiError(401, "Please log in again");
    }

    private Account byEmail(String email) {
        for (Account account : mAccounts) {
            if (email != null && email.equalsIgnoreCase(account.email)) return account;
        }
        return null;
    }

    private Account newAccount() {
        Account account = new Account();
        account.id = String.valueOf(mNextId++);
        account.token = UUID.randomUUID().toString();
        mAccounts.add(account);
        return account;
    }

    private Object register(Map<String, Object> p) {
        String email = str(p.get("email"));
        if (email == null || str(p.get("password")) == null) throw new ApiError(400, "Email and password are required");
        if (byEmail(email) != null) throw new ApiError(409, "An account with this email already exists");
        String zip = knownZip(str(p.get("zip")));
        Account account = newAccount();
        account.email = email;
        account.password = str(p.get("password"));
        account.zip = zip;
        setDemographics(account, p);
        account.nickname = str(p.get("nickname"));
        Map<String, Object> answer = status(200, "Welcome!");
        answer.put("token", account.token);
        return answer;
    }

    private Object login(Map<String, Object> p) {
        Account account = byEmail(str(p.get("email")));
        if (account == null) throw new ApiError(404, "No account with this email");
        if (account.password == null || !account.password.equals(str(p.get("password")))) {
            throw new ApiError(409, "The password is not correct");
        }
        return loginAnswer(account);
    }

    /** Sign-in stand-in: an id or token seen for the first time makes a new account. */
    private Object socialLogin(Map<String, Object> p, String network) {
        String id = str(p.get("facebook".equals(network) ? "facebook_user_id" : "access_token"));
        if (id == null || str(p.get("access_token")) == null) throw new ApiError(400, "Missing sign-in data");
        for (Account account : mAccounts) {
            if (id.equals("facebook".equals(network) ? account.facebookId : account.googleToken)) {
                return loginAnswer(account);
            }
        }
        Account account = newAccount();
        if ("facebook".equals(network)) account.facebookId = id; else account.googleToken = id;
        return loginAnswer(account);
    }

    private Object resetPassword(Map<String, Object> p) {
        Account account = byEmail(str(p.get("email")));
        if (account == null) throw new ApiError(404, "No account with this email");
        return status(200, "We sent a link to reset your password to " + account.email);
    }

    private Object push(Map<String, Object> p) {
        if (str(p.get("device_id")) == null) throw new ApiError(400, "device_id is required");
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("device_id", str(p.get("device_id")));
        device.put("device", str(p.get("device")));
        mDevices.remove(device);
        mDevices.add(device);
        return status(200, "Registered");
    }

    private Object update(Account account, Map<String, Object> p) {
        setDemographics(account, p);
        return status(200, "Saved");
    }

    private Object updateZip(Account account, Map<String, Object> p) {
        account.zip = knownZip(str(p.get("zip")));
        Map<String, Object> answer = status(200, "Saved");
        answer.put("place", place(account.zip));
        return answer;
    }

    private Object updateEmail(Account account, Map<String, Object> p) {
        String email = str(p.get("email"));
        if (email == null || !email.contains("@")) throw new ApiError(400, "Please give a valid email");
        Account other = byEmail(email);
        if (other != null && other != account) throw new ApiError(409, "This email is already used");
        account.email = email;
        return status(200, "Saved");
    }

    private Object addMember(Account account, Map<String, Object> p) {
        Person member = new Person();
        member.id = String.valueOf(mNextId++);
        member.nickname = str(p.get("nickname"));
        if (member.nickname == null) throw new ApiError(400, "A nickname is required");
        setDemographics(member, p);
        account.household.add(member);
        return status(200, member.nickname + " was added to your household");
    }

    private Person member(Account account, Object id) {
        for (Person member : account.household) {
            if (member.id.equals(str(id))) return member;
        }
        throw new ApiError(404, "No such household member");
    }

    private Object updateMember(Account account, Map<String, Object> p) {
        Person member = member(account, p.get("user_household_id"));
        setDemographics(member, p);
        if (str(p.get("nickname")) != null) member.nickname = str(p.get("nickname"));
        return status(200, "Saved");
    }

    private Object setMemberActive(Account account, Map<String, Object> p, String active) {
        member(account, p.get("user_household_id")).active = active;
        return status(200, "Saved");
    }

    private void setDemographics(Person person, Map<String, Object> p) {
        if (p.get("gender") != null) person.gender = str(p.get("gender"));
        int month = p.get("birthmonth") == null ? 0 : (int) num(p.get("birthmonth"));
        int year = p.get("birthyear") == null ? 0 : (int) num(p.get("birthyear"));
        if (month > 12) throw new ApiError(400, "Birth month must be 1 to 12");
        if (month > 0) person.birthMonth = month;
        if (year > 0) person.birthYear = year;
    }

    private String knownZip(String zip) {
        if (zip == null || !mZips.containsKey(zip)) throw new ApiError(400, "Unknown zip code: " + zip);
        return zip;
    }

    // ------------------------------------------------------------------ reports

    static LocalDate weekStart(LocalDate day) {
        return day.minusDays(day.getDayOfWeek().getValue() % 7);
    }

    /** The week a weekly report covers: the one before this week. */
    static LocalDate surveyWeek() {
        return weekStart(LocalDate.now()).minusWeeks(1);
    }

    private Person person(Account account, Map<String, Object> p) {
        Object householdId = p.get("user_household_id");
        return householdId == null ? account : member(account, householdId);
    }

    /**
     * A report with "no_symptoms" carries only vaccine answers; any other is a symptom report
     * (possibly with no symptom) of the week, replacing an earlier one of the same person.
     */
    private Object survey(Account account, Map<String, Object> p, boolean weekly) {
        Person person = person(account, p);
        if (str(p.get("flu_vaccine")) != null) person.isVaccinated = str(p.get("flu_vaccine"));
        if (str(p.get("flu_vaccine_lastyr")) != null) person.wasVaccinated = str(p.get("flu_vaccine_lastyr"));
        if (p.get("no_symptoms") == null) {
            Report report = new Report();
            report.account = account;
            report.person = person;
            report.weekly = weekly;
            report.entryDate = LocalDate.now();
            report.weekOf = weekly ? surveyWeek() : weekStart(report.entryDate);
            for (Map.Entry<String, Object> entry : p.entrySet()) {
                if (SYMPTOMS.contains(entry.getKey()) || entry.getKey().startsWith("medical_")
                        || Arrays.asList("fever_f", "ill_date", "traveling", "travel_where").contains(entry.getKey())) {
                    report.values.put(entry.getKey(), str(entry.getValue()));
                }
            }
            if (p.get("lat") != null && p.get("lon") != null) {
                report.lat = num(p.get("lat"));
                report.lon = num(p.get("lon"));
            }
            if (weekly) mReports.remove(weeklyReport(person));
            mReports.add(report);
        }
        return status(200, "Thank you");
    }

    /** A no-symptom week for the user and every active member who has not reported it. */
    private Object surveyAll(Account account) {
        for (Person person : active(account)) {
            if (weeklyReport(person) == null) {
                Report report = new Report();
                report.account = account;
                report.person = person;
                report.weekly = true;
                report.entryDate = LocalDate.now();
                report.weekOf = surveyWeek();
                mReports.add(report);
            }
        }
        return status(200, "Thank you");
    }

    private List<Person> active(Account account) {
        List<Person> people = new ArrayList<>();
        people.add(account);
        for (Person member : account.household) {
            if ("Y".equals(member.active)) people.add(member);
        }
        return people;
    }

    private Report weeklyReport(Person person) {
        for (Report report : mReports) {
            if (report.person == person && report.weekly && report.weekOf.equals(surveyWeek())) return report;
        }
        return null;
    }

    private Report lastReport(Person person) {
        Report last = null;
        for (Report report : mReports) {
            if (report.person == person) last = report;
        }
        return last;
    }

    // ------------------------------------------------------------------ answers about a user

    private Object loginAnswer(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        Map<String, Object> basic = personJson(account, account);
        basic.put("token", account.token);
        basic.put("email", account.email);
        basic.put("reg_date", account.registered.toString());
        basic.put("place_id", account.zip);
        basic.put("zip", account.zip);
        basic.put("more_members", account.moreMembers);
        info.put("basic", basic);
        if (account.zip != null) info.put("place", place(account.zip));
        List<Object> household = new ArrayList<>();
        for (Person member : account.household) household.add(personJson(account, member));
        info.put("household", household);
        info.put("vaccinations", vaccinations(account));
        List<Object> weekly = new ArrayList<>();
        List<Object> current = new ArrayList<>();
        for (Report report : mReports) {
            if (report.account != account) continue;
            if (report.weekly && report.weekOf.equals(surveyWeek())) weekly.add(symptomsJson(report));
            if (!report.weekly && !report.entryDate.isBefore(LocalDate.now().minusDays(14))) current.add(symptomsJson(report));
        }
        info.put("weekly_symptoms", weekly);
        info.put("current_symptoms", current);
        Map<String, Object> answer = status(200, "OK");
        answer.put("info", info);
        return answer;
    }

    private Map<String, Object> personJson(Account account, Person person) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", account.id);
        if (person != account) json.put("user_household_id", person.id);
        json.put("nickname", person.nickname);
        json.put("gender", person.gender);
        if (person.birthYear > 0) json.put("dob", String.format("%02d/%d", person.birthMonth, person.birthYear));
        json.put("active", person.active);
        json.put("current_survey", weeklyReport(person) != null);
        boolean reportedThisWeek = false;
        for (Report report : mReports) {
            reportedThisWeek |= report.person == person && !report.weekly
                    && !report.entryDate.isBefore(weekStart(LocalDate.now()));
        }
        json.put("next_survey", reportedThisWeek);
        Report last = lastReport(person);
        json.put("has_symptoms", last != null && last.hasSymptoms());
        json.put("vaccinations", vaccinations(person));
        return json;
    }

    private Map<String, Object> vaccinations(Person person) {
        LocalDate today = LocalDate.now();
        int start = today.getMonthValue() >= 7 ? today.getYear() : today.getYear() - 1;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("this_season", start + "/" + (start + 1));
        json.put("last_season", (start - 1) + "/" + start);
        json.put("is_vaccinated", person.isVaccinated);
        json.put("was_vaccinated", person.wasVaccinated);
        return json;
    }

    private Map<String, Object> symptomsJson(Report report) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", report.account.id);
        if (report.person != report.account) json.put("user_household_id", report.person.id);
        json.put("week_of", report.weekOf.toString());
        json.put("entry_date", report.entryDate.toString());
        json.put("flu_vaccine", report.person.isVaccinated);
        json.put("flu_vaccine_lastyr", report.person.wasVaccinated);
        json.put("no_symptoms", report.hasSymptoms() ? "0" : "1");
        for (String key : SYMPTOMS) {
            if (isSet(report.values.get(key))) json.put(key, "1");
        }
        if (report.values.get("fever_f") != null) json.put("fever_f", report.values.get("fever_f"));
        String illDate = report.values.get("ill_date");
        json.put("ill_date", illDate != null ? illDate.split(" ")[0] : report.entryDate.toString());
        return json;
    }

    private Map<String, Object> place(String zip) {
        String[] row = mZips.get(zip);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("name", row[1]);
        json.put("contained_by", row[2]);
        json.put("country_id", "US");
        json.put("lat", row[3]);
        json.put("lon", row[4]);
        json.put("type", "zip");
        json.put("cdcregion", row[5]);
        json.put("state", row[2]);
        json.put("zip", zip);
        return json;
    }

    /** Participation of the account holder, from the weekly reports of the weeks since sign-up. */
    private Map<String, Object> stats(Account account) {
        Set<LocalDate> weeks = new HashSet<>();
        Set<LocalDate> sickWeeks = new HashSet<>();
        for (Report report : mReports) {
            if (report.person == account && report.weekly) {
                weeks.add(report.weekOf);
                if (report.hasSymptoms()) sickWeeks.add(report.weekOf);
            }
        }
        long eligible = Math.max(1, (surveyWeek().toEpochDay() - weekStart(account.registered).toEpochDay()) / 7 + 2);
        LocalDate lastWeek = weeks.isEmpty() ? null : Collections.max(weeks);
        Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("reg_date", account.registered.toString());
        stats.put("weeks_reported", weeks.size());
        stats.put("weeks_eligible", eligible);
        stats.put("total_reports", countReports(account));
        stats.put("participation_rate", Math.min(100.0, 100.0 * weeks.size() / eligible));
        stats.put("weeks_reporting_symptoms", sickWeeks.size());
        stats.put("last_reporting_week", lastWeek == null ? "" : lastWeek.toString());
        stats.put("weeks_since_last_report", lastWeek == null ? eligible : (surveyWeek().toEpochDay() - lastWeek.toEpochDay()) / 7);
        return stats;
    }

    private int countReports(Account account) {
        int count = 0;
        for (Report report : mReports) {
            if (report.account == account) count++;
        }
        return count;
    }

    private Object history(Account account) {
        Map<String, Object> answer = status(200, "OK");
        answer.put("stats", stats(account));
        return answer;
    }

    /** The thank-you message: the badge follows the reporting streak. */
    private Object thanks(Account account) {
        Map<String, Object> stats = stats(account);
        int weeks = ((Number) stats.get("weeks_reported")).intValue();
        Map<String, Object> thanks = new LinkedHashMap<>();
        Report last = lastReport(account);
        boolean sick = last != null && last.hasSymptoms();
        thanks.put("kind", account.referrals == 0 ? "zip" : "streak");
        thanks.put("header", sick ? "Feel better soon!" : "Thanks for reporting!");
        thanks.put("text", "You have reported " + weeks + (weeks == 1 ? " week." : " weeks.")
                + (account.referrals == 0 ? " Invite friends near you to report too." : ""));
        thanks.put("image", sick ? "badge_pin.svg" : weeks >= 4 ? "badge_trophy.svg" : weeks >= 2 ? "badge_medal.svg"
                : account.referrals > 0 ? "badge_raf.svg" : "icon-logo-fny.png");
        thanks.put("badge", weeks >= 4 ? "trophy" : weeks >= 2 ? "medal" : "welcome");
        Map<String, Object> answer = status(200, "OK");
        answer.put("thanks", thanks);
        answer.put("stats", stats);
        return answer;
    }

    private Object refer(Account account, Map<String, Object> p) {
        String emails = str(p.get("emails"));
        int sent = 0;
        for (String email : emails == null ? new String[0] : emails.split(",")) {
            if (email.trim().contains("@")) sent++;
        }
        if (sent == 0) throw new ApiError(400, "Please give at least one email");
        account.referrals += sent;
        Map<String, Object> answer = status(200, "Sent " + sent + (sent == 1 ? " invitation" : " invitations"));
        answer.put("thanks_text_referral", "You have invited %total% friends. Thank you!");
        answer.put("r", account.referrals);
        answer.put("s", sent);
        return answer;
    }

    // ------------------------------------------------------------------ maps, news, vaccines

    private double[] where(Report report) {
        if (!Double.isNaN(report.lat)) return new double[]{report.lat, report.lon};
        String zip = report.person.zip != null ? report.person.zip : report.account.zip;
        String[] row = mZips.get(zip);
        return row == null ? null : new double[]{Double.parseDouble(row[3]), Double.parseDouble(row[4])};
    }

    private String[] nearestZip(double lat, double lon) {
        String[] best = null;
        for (String[] row : mZips.values()) {
            if (best == null || km(lat, lon, row) < km(lat, lon, best)) best = row;
        }
        return best;
    }

    static double km(double lat, double lon, String[] row) {
        return km(lat, lon, Double.parseDouble(row[3]), Double.parseDouble(row[4]));
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The state of the point and its cities' reports by week, counted from the stored reports. */
    private Object fluReports(double lat, double lon) {
        String[] here = nearestZip(lat, lon);
        Map<String, Map<String, Object>> cities = new TreeMap<>();
        for (Report report : mReports) {
            double[] at = where(report);
            if (at == null || km(lat, lon, at[0], at[1]) > NEAR_KM) continue;
            String[] zip = nearestZip(at[0], at[1]);
            Map<String, Object> city = cities.get(zip[1]);
            if (city == null) {
                city = new LinkedHashMap<>();
                city.put("city", zip[1]);
                city.put("lat", Double.parseDouble(zip[3]));
                city.put("lng", Double.parseDouble(zip[4]));
                city.put("reports", new TreeMap<String, Map<String, Object>>());
                cities.put(zip[1], city);
            }
            @SuppressWarnings("unchecked")
            Map<String, Map<String, Object>> byDate = (Map<String, Map<String, Object>>) city.get("reports");
            Map<String, Object> counts = byDate.get(report.weekOf.toString());
            if (counts == null) {
                counts = new LinkedHashMap<>();
                counts.put("date", report.weekOf.toString());
                counts.put("no symptoms", 0);
                counts.put("symptoms", 0);
                counts.put("flu", 0);
                byDate.put(report.weekOf.toString(), counts);
            }
            String kind = report.fluLike() ? "flu" : report.hasSymptoms() ? "symptoms" : "no symptoms";
            counts.put(kind, (Integer) counts.get(kind) + 1);
        }
        List<Object> reports = new ArrayList<>();
        for (Map<String, Object> city : cities.values()) {
            city.put("reports", new ArrayList<Object>(((Map<?, ?>) city.get("reports")).values()));
            reports.add(city);
        }
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("code", here[2]);
        state.put("name", mStates.containsKey(here[2]) ? mStates.get(here[2])[1] : here[2]);
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("state", state);
        report.put("reports", reports);
        report.put("level", new ArrayList<Object>());
        return Collections.singletonList(report);
    }

    /** The state's counts over this week and the week before, with its CDC level and report. */
    private Object stateInfo(String stateCode) {
        if (stateCode == null) throw new ApiError(400, "stateab is required");
        String[] state = mStates.get(stateCode);
        if (state == null) throw new ApiError(404, "No flu data for state " + stateCode);
        int total = 0, none = 0, symptoms = 0, ili = 0;
        for (Report report : mReports) {
            double[] at = where(report);
            if (at == null || report.weekOf.isBefore(surveyWeek())) continue;
            if (!stateCode.equals(nearestZip(at[0], at[1])[2])) continue;
            total++;
            if (report.fluLike()) ili++;
            if (report.hasSymptoms()) symptoms++; else none++;
        }
        Map<String, Object> breakdown = new LinkedHashMap<>();
        breakdown.put("total_surveys", total);
        breakdown.put("no_symptoms", none);
        breakdown.put("symptoms", symptoms);
        breakdown.put("ili_symptoms", ili);
        breakdown.put("lepto_symptoms", 0);
        breakdown.put("dengue_symptoms", 0);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("state_breakdown", breakdown);
        answer.put("cdc_report", state[3]);
        answer.put("cdc_level", Integer.parseInt(state[2]));
        return answer;
    }

    /** The placeholder picture, for each state in the data. */
    private Object stateImage(String stateCode) {
        if (!mStates.containsKey(stateCode)) throw new ApiError(404, "No such state: " + stateCode);
        return new Text("image/png", mStateImage);
    }

    private Object articles() {
        List<Object> posts = new ArrayList<>();
        for (String[] row : mArticles) {
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("id", Long.parseLong(row[0]));
            post.put("title", row[1]);
            post.put("url", row[2]);
            post.put("imageUrl", row[3]);
            post.put("publicationDate", LocalDate.parse(row[4]).toEpochDay() * 86400000L);
            post.put("curationDate", LocalDate.parse(row[5]).toEpochDay() * 86400000L);
            post.put("content", row[6]);
            posts.add(post);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("curatedPosts", posts);
        return answer;
    }

    /** The ten places nearest the point that give any of the asked vaccines. */
    private Object vaccineLocations(Map<String, Object> p) {
        double lat = num(p.get("lat"));
        double lon = num(p.get("lon"));
        Set<String> wanted = new HashSet<>();
        if (str(p.get("vaccine_ids")) != null) wanted.addAll(Arrays.asList(str(p.get("vaccine_ids")).split(",")));
        List<String[]> matches = new ArrayList<>();
        for (String[] row : mVaccineLocations) {
            List<String> offered = Arrays.asList(row[5].split(","));
            if (wanted.isEmpty() || !Collections.disjoint(offered, wanted)) matches.add(row);
        }
        matches.sort((a, b) -> Double.compare(km(lat, lon, a), km(lat, lon, b)));
        List<Object> answer = new ArrayList<>();
        for (String[] row : matches.subList(0, Math.min(10, matches.size()))) {
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("name", row[0]);
            location.put("address", row[1]);
            location.put("phone", row[2]);
            location.put("lat", Double.parseDouble(row[3]));
            location.put("lng", Double.parseDouble(row[4]));
            answer.add(location);
        }
        return answer;
    }

    // ------------------------------------------------------------------ Twitter

    private Object requestToken(Map<String, Object> p) {
        // Only the presence of the consumer key and callback is checked here; Twitter's API also
        // rejects an unknown consumer key or a request whose OAuth signature does not match.
        if (str(p.get("oauth_consumer_key")) == null || str(p.get("oauth_callback")) == null) {
            throw new ApiError(401, "Missing OAuth consumer key or callback");
        }
        String token = UUID.randomUUID().toString();
        mRequestTokens.put(token, new String[]{UUID.randomUUID().toString(), str(p.get("oauth_callback")), null});
        return new Text("text/plain", "oauth_token=" + token + "&oauth_token_secret=" + mRequestTokens.get(token)[0]
                + "&oauth_callback_confirmed=true");
    }

    /** The page where the person allows the app; its link leads to the callback with a verifier. */
    private Object authorizePage(Map<String, Object> p) {
        String token = str(p.get("oauth_token"));
        String[] request = mRequestTokens.get(token);
        if (request == null) throw new ApiError(401, "Unknown request token");
        // Any request for this page gets a fresh verifier, replacing the previous one, without
        // anyone signing in; Twitter's authorize page first has the person sign in and allow the
        // app before it sends them to the callback with a verifier.
        request[2] = UUID.randomUUID().toString().substring(0, 8);
        String link = request[1] + "?oauth_token=" + token + "&oauth_verifier=" + request[2];
        return new Text("text/html", "<html><body><a id=\"allow\" href=\"" + link + "\">Authorize app</a></body></html>");
    }

    private Object accessToken(Map<String, Object> p) {
        String[] request = mRequestTokens.remove(str(p.get("oauth_token")));
        if (request == null || request[2] == null || !request[2].equals(str(p.get("oauth_verifier")))) {
            throw new ApiError(401, "Invalid request token or verifier");
        }
        String token = UUID.randomUUID().toString();
        mAccessTokens.put(token, "flu_reporter");
        // The user id here is the count of access tokens issued so far, and the screen name is
        // always the same one, while Twitter returns the id and screen name of the account that
        // allowed the app; the token secret is random and is never stored or checked.
        return new Text("text/plain", "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                + "&user_id=" + mAccessTokens.size() + "&screen_name=flu_reporter");
    }

    private Object postStatus(Map<String, Object> p) {
        // The post is accepted on the access token alone, with no OAuth signature or token secret
        // checked, unlike Twitter, which rejects a request whose signature does not match.
        String name = mAccessTokens.get(str(p.get("oauth_token")));
        if (name == null) throw new ApiError(401, "Invalid or expired token", 89);
        String text = str(p.get("status"));
        if (text == null) throw new ApiError(403, "Missing required parameter: status", 170);
        // Any non-empty text is stored, including repeats and text of any length, whereas Twitter
        // refuses a status identical to a recent one or longer than its limit.
        mStatuses.add(text);
        String created = java.time.format.DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", java.util.Locale.US)
                .format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", 1);
        user.put("id_str", "1");
        user.put("name", name);
        user.put("screen_name", name);
        // Twitter gives the time the account was created here; this answer gives the time of the
        // post instead.
        user.put("created_at", created);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("created_at", created);
        // Status ids here count up from 1 with each stored post, and the user id stays fixed at 1,
        // unlike Twitter's large unique ids.
        status.put("id", mStatuses.size());
        status.put("id_str", String.valueOf(mStatuses.size()));
        status.put("text", text);
        status.put("source", "web");
        status.put("truncated", false);
        status.put("favorited", false);
        status.put("retweeted", false);
        status.put("user", user);
        return status;
    }

    /** The oauth_* values of an "Authorization: OAuth k="v", ..." header. */
    static Map<String, String> parseOAuth(String header) {
        Map<String, String> map = new HashMap<>();
        if (header != null && header.startsWith("OAuth ")) {
            for (String pair : header.substring(6).split(",")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2) {
                    map.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> status(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", String.valueOf(code));
        map.put("message", message);
        return map;
    }

    static boolean isSet(String value) {
        return value != null && !value.isEmpty() && !"0".equals(value) && !"N".equals(value);
    }

    static String str(Object value) {
        if (value == null) return null;
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        String text = String.valueOf(value);
        return text.isEmpty() ? null : text;
    }

    static double num(Object value) {
        if (value == null) throw new ApiError(400, "A number is missing");
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** Tab-separated rows; lines starting with # are comments. */
    static List<String[]> readTable(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\t"));
        }
        return rows;
    }

    /** JSON of maps, lists, strings, numbers and booleans, read and written. */
    static class Json {
        private final String mText;
        private int mPos;

        private Json(String text) {
            mText = text;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> parseObject(String text) {
            return (Map<String, Object>) new Json(text).value();
        }

        private Object value() {
            skip();
            char c = mText.charAt(mPos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                mPos++;
                skip();
                if (mText.charAt(mPos) == '}') { mPos++; return map; }
                while (true) {
                    skip();
                    String key = (String) value();
                    skip();
                    mPos++; // ':'
                    map.put(key, value());
                    skip();
                    if (mText.charAt(mPos++) == '}') return map;
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                mPos++;
                skip();
                if (mText.charAt(mPos) == ']') { mPos++; return list; }
                while (true) {
                    list.add(value());
                    skip();
                    if (mText.charAt(mPos++) == ']') return list;
                }
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (mPos++; mText.charAt(mPos) != '"'; mPos++) {
                    char ch = mText.charAt(mPos);
                    if (ch == '\\') {
                        char esc = mText.charAt(++mPos);
                        if (esc == 'u') {
                            sb.append((char) Integer.parseInt(mText.substring(mPos + 1, mPos + 5), 16));
                            mPos += 4;
                        } else {
                            sb.append(esc == 'n' ? '\n' : esc == 't' ? '\t' : esc == 'r' ? '\r' : esc == 'b' ? '\b' : esc == 'f' ? '\f' : esc);
                        }
                    } else {
                        sb.append(ch);
                    }
                }
                mPos++;
                return sb.toString();
            }
            int start = mPos;
            while (mPos < mText.length() && ",}] \n\r\t".indexOf(mText.charAt(mPos)) < 0) mPos++;
            String word = mText.substring(start, mPos);
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            if (word.equals("null")) return null;
            return Double.valueOf(word);
        }

        private void skip() {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) mPos++;
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(sb, value);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object value) {
            if (value == null) {
                sb.append("null");
            } else if (value instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    sb.append(sep);
                    write(sb, String.valueOf(entry.getKey()));
                    sb.append(':');
                    write(sb, entry.getValue());
                    sep = ",";
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object item : (List<?>) value) {
                    sb.append(sep);
                    write(sb, item);
                    sep = ",";
                }
                sb.append(']');
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value);
            } else {
                sb.append('"');
                for (char c : value.toString().toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c == '\n') sb.append("\\n");
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            }
        }
    }
}
