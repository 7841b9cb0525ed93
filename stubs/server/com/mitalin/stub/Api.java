/*
 * Part of the stand-in for the app's REST server and OAuth token endpoint (see StubServer), which
 * can't be had here: the OAuth grants and one handler per resource group of the REST API.
 */
package com.mitalin.stub;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.mitalin.stub.StubServer.bad;
import static com.mitalin.stub.StubServer.notFound;

final class Api extends Store {

    static final int TOKEN_LIFETIME = 3600;
    /** Tasks per page of a search; the app pages by 50. */
    static final int PAGE_SIZE = 50;
    static final String FACEBOOK_GRANT = "http://mitalin.com/grant/facebook", GOOGLE_GRANT = "http://mitalin.com/grant/google";
    static final String[][] LABEL_COLORS = {{"#FFFFFF", "#E74C3C"}, {"#FFFFFF", "#E67E22"}, {"#000000", "#F1C40F"},
            {"#FFFFFF", "#2ECC71"}, {"#FFFFFF", "#3498DB"}, {"#FFFFFF", "#9B59B6"}, {"#000000", "#ECF0F1"}, {"#FFFFFF", "#34495E"}};
    static final List<String> DEADLINE_WORDS = List.of("today", "tomorrow", "monday", "tuesday", "wednesday", "thursday",
            "friday", "saturday", "sunday", "nextweek", "nextmonth");

    Api(String base) {
        super(base);
    }

    // OAuth

    JsonNode token(StubServer.Req r) {
        Map<String, String> p = new HashMap<>(r.query);
        if (r.body != null) {
            r.body.fields().forEachRemaining(e -> p.put(e.getKey(), e.getValue().asText()));
        }
        User u;
        switch (need(p, "grant_type")) {
            case "password":
                u = userByEmail(need(p, "username"));
                if (u == null || !u.password.equals(need(p, "password"))) {
                    throw StubServer.invalidGrant("Invalid username and password combination");
                }
                break;
            case "refresh_token":
                u = refreshTokens.remove(need(p, "refresh_token"));
                if (u == null) {
                    throw StubServer.invalidGrant("Invalid refresh token");
                }
                break;
            case FACEBOOK_GRANT:
                u = social(facebookTokens, need(p, "fb_access_token"), "facebook:");
                break;
            case GOOGLE_GRANT:
                u = social(googleTokens, need(p, "g_access_token"), "google:");
                break;
            default:
                throw new StubServer.ApiError(400, "unsupported_grant_type", "Grant type " + p.get("grant_type") + " is not supported");
        }
        String access = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, new Token(u, Instant.now().plusSeconds(TOKEN_LIFETIME)));
        refreshTokens.put(refresh, u);
        return o("access_token", access, "expires_in", TOKEN_LIFETIME, "token_type", "bearer", "refresh_token", refresh);
    }

    /** A token linked to a user by a test, or one the sign-in stand-ins make: prefix + email. */
    private User social(Map<String, User> linked, String token, String prefix) {
        User u = linked.containsKey(token) ? linked.get(token) : token.startsWith(prefix) ? userByEmail(token.substring(prefix.length())) : null;
        if (u == null) {
            throw StubServer.invalidGrant("The " + prefix.replace(":", "") + " token is linked to no user");
        }
        return u;
    }

    /**
     * A refused access token is answered 400, not 401: the JDK's HttpURLConnection, which the SDK
     * runs on here, turns a 401 to a request with a body into an HttpRetryException.
     */
    User authenticate(String token) {
        if (token == null) {
            throw bad("access_token is missing");
        }
        Token t = accessTokens.get(token);
        if (t == null) {
            throw StubServer.invalidGrant("The access token provided is invalid.");
        }
        if (t.expires.isBefore(Instant.now())) {
            throw StubServer.invalidGrant("The access token provided has expired.");
        }
        return t.user;
    }

    // REST API

    JsonNode route(StubServer.Req r) {
        if (!r.route.equals("POST users") && !r.route.equals("POST users/password")) {
            r.me = authenticate(r.query.get("access_token"));
        }
        switch (r.seg(0)) {
            case "users": return users(r, r.me);
            case "networks": return networks(r, r.me);
            case "projects": return projects(r, r.me);
            case "labels": return labels(r, r.me);
            case "tasks": return tasks(r, r.me);
            case "notes": return notes(r, r.me);
            case "files": return files(r, r.me);
            case "notifications": return notifications(r, r.me);
            case "settings": return settings(r, r.me);
            case "nlp_suggestions": return nlp(r, r.me);
            default: throw StubServer.noRoute(r);
        }
    }

    private JsonNode users(StubServer.Req r, User me) {
        switch (r.route) {
            case "POST users": {
                JsonNode in = r.in("user");
                if (userByEmail(need(in, "email")) != null) {
                    throw bad("email " + in.get("email").asText() + " is already used");
                }
                return o("user", user(signUp(in.get("email").asText(), newPassword(in), str(in, "first_name", ""),
                        str(in, "last_name", ""), str(in, "timezone", null))));
            }
            case "POST users/password":
                if (userByEmail(need(r.in("user"), "email")) == null) {
                    throw notFound("No user has the email " + r.in("user").get("email").asText());
                }
                return null;
            case "GET users/me":
                return me(me);
            case "PUT users/me": {
                JsonNode in = r.in("user");
                String email = str(in, "email", me.email);
                if (userByEmail(email) != null && userByEmail(email) != me) {
                    throw bad("email " + email + " is already used");
                }
                me.email = email;
                me.firstName = str(in, "first_name", me.firstName);
                me.lastName = str(in, "last_name", me.lastName);
                me.timezone = str(in, "timezone", me.timezone);
                return me(me);
            }
            case "POST users/me/avatar":
                me.avatar = r.part("avatar");
                return me(me);
            case "POST users/me/avatar/remote": {
                String url = need(r.in("remoteFile"), "url");
                me.avatar = fileOf(url.replaceAll(".*/", ""), fetch(url));
                return me(me);
            }
            case "PUT users/me/password": {
                JsonNode in = r.in("user");
                if (!me.password.equals(need(in, "old_password"))) {
                    throw bad("old_password does not match");
                }
                me.password = newPassword(in);
                return null;
            }
            case "GET users/me/default_project":
                return o("project", project(defaultProject(me)));
            case "PUT users/me/default_project/*":
                me.defaultProject = find(Project.class, r.seg(3), me);
                return o("project", project(me.defaultProject));
            default:
                throw StubServer.noRoute(r);
        }
    }

    private JsonNode me(User me) {
        return o("user", user(me).put("unread_notifications", notices(me).filter(n -> !n.read).count()));
    }

    private static String newPassword(JsonNode in) {
        String password = need(in, "password");
        if (!password.equals(in.path("password_confirmation").asText())) {
            throw bad("password_confirmation does not match password");
        }
        return password;
    }

    /** A new user (in UTC unless a timezone is given), with a network and a default project of their own and the networks they were invited to. */
    User signUp(String email, String password, String firstName, String lastName, String timezone) {
        User u = add(new User());
        u.email = email;
        u.password = password;
        u.firstName = firstName;
        u.lastName = lastName;
        u.timezone = timezone != null ? timezone : "UTC";
        Network n = newNetwork(u, (firstName + " " + lastName).trim() + "'s network", null);
        u.defaultProject = newProject(n, u, "Inbox");
        invites.removeIf(i -> i.email().equalsIgnoreCase(email) && join(i.network(), u, i.type()));
        return u;
    }

    private Project defaultProject(User me) {
        if (me.defaultProject != null && objs.containsKey(me.defaultProject.id) && sees(me, me.defaultProject)) {
            return me.defaultProject;
        }
        return all(Project.class).filter(p -> sees(me, p)).findFirst().orElseThrow(() -> notFound("No project"));
    }

    private byte[] fetch(String url) {
        FileRec own = url.startsWith(base + "/") ? served(url.substring(base.length())) : null;
        if (own != null) {
            return own.bytes;
        }
        try (InputStream in = URI.create(url).toURL().openStream()) {
            return in.readAllBytes();
        }
        catch (IOException | IllegalArgumentException e) {
            throw bad("cannot fetch " + url + ": " + e);
        }
    }

    private JsonNode networks(StubServer.Req r, User me) {
        switch (r.route) {
            case "GET networks":
                return o("networks", arr(all(Network.class).filter(n -> n.users.contains(me)).toList(), this::network));
            case "POST networks": {
                JsonNode in = r.in("network");
                return o("network", network(newNetwork(me, need(in, "title"), domain(str(in, "domain_name", null)))));
            }
            case "POST networks/invitations": {
                JsonNode in = r.in("network_invitation");
                Network n = find(Network.class, need(in, "network"), me);
                String email = need(in, "email"), type = str(in, "type", "member");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw bad(email + " is not an email address");
                }
                User u = userByEmail(email);
                if (u == null) {
                    invites.add(new Invite(email, n, type));
                }
                else {
                    join(n, u, type);
                }
                return o("network_invitation", o("email", email, "network", n.id, "type", type));
            }
            default:
        }
        Network n = find(Network.class, r.seg(1), me);
        switch (r.route) {
            case "GET networks/*":
                return o("network", network(n));
            case "PUT networks/*": {
                admin(n, me);
                JsonNode in = r.in("network");
                n.title = str(in, "title", n.title);
                String domain = str(in, "domain_name", n.domain);
                n.domain = domain.equals(n.domain) ? domain : domain(domain);
                return o("network", network(n));
            }
            case "DELETE networks/*":
                admin(n, me);
                remove(n);
                return null;
            case "GET networks/*/labels":
                return o("labels", arr(all(Label.class).filter(l -> l.network == n && matches(r, l.title)).toList(), this::label));
            case "GET networks/*/projects":
                return o("projects", arr(projects(n, me, r.query.get("type")).filter(p -> matches(r, p.title)).toList(), this::project));
            case "GET networks/*/users":
                return users(n.users.stream().filter(u -> matches(r, u.name() + " " + u.email)).toList());
            case "DELETE networks/*/users/*": {
                User u = member(n, r.seg(3));
                if (u != me) {
                    admin(n, me);
                }
                n.users.remove(u);
                n.admins.remove(u);
                return null;
            }
            case "GET networks/*/admins":
                return users(n.admins);
            case "PUT networks/*/admins/*":
                admin(n, me);
                n.admins.add(member(n, r.seg(3)));
                return users(n.admins);
            case "DELETE networks/*/admins/*":
                admin(n, me);
                n.admins.remove(member(n, r.seg(3)));
                return null;
            default:
                throw StubServer.noRoute(r);
        }
    }

    private Network newNetwork(User creator, String title, String domain) {
        Network n = add(new Network());
        n.title = title;
        n.domain = domain != null ? domain : "network" + n.id;
        n.creator = creator;
        join(n, creator, "admin");
        return n;
    }

    /** The domain name asked for, if no network has it. */
    private String domain(String wanted) {
        if (wanted != null && all(Network.class).anyMatch(n -> wanted.equalsIgnoreCase(n.domain))) {
            throw bad("domain_name " + wanted + " is already used");
        }
        return wanted;
    }

    private static boolean join(Network n, User u, String type) {
        n.users.add(u);
        if ("admin".equals(type)) {
            n.admins.add(u);
        }
        return true;
    }

    private static void admin(Network n, User me) {
        if (!n.admins.contains(me)) {
            throw new StubServer.ApiError(403, "access_denied", "Only an administrator of network " + n.id + " may do this");
        }
    }

    private User member(Network n, String userId) {
        User u = find(User.class, userId, null);
        if (!n.users.contains(u)) {
            throw bad("user " + userId + " is not in network " + n.id);
        }
        return u;
    }

    private static boolean matches(StubServer.Req r, String text) {
        String query = r.query.get("query");
        return query == null || text.toLowerCase().contains(query.toLowerCase());
    }

    private Stream<Project> projects(Network n, User me, String type) {
        Stream<Project> projects = all(Project.class).filter(p -> p.network == n && sees(me, p));
        if (type == null || type.equals("all")) {
            return projects;
        }
        if (type.equals("private")) {
            return projects.filter(p -> p.restricted);
        }
        if (type.equals("following")) {
            return projects.filter(p -> p.creator == me || p.admins.contains(me) || all(Task.class)
                    .anyMatch(t -> t.project == p && (t.followers.contains(me) || t.responsibles.contains(me))));
        }
        throw bad("type must be all, following or private");
    }

    private JsonNode projects(StubServer.Req r, User me) {
        if (r.route.equals("POST projects")) {
            JsonNode in = r.in("project");
            Project p = newProject(find(Network.class, need(in, "network.id"), me), me, need(in, "title"));
            p.description = str(in, "description", null);
            p.locked = in.path("locked").asBoolean();
            p.restricted = in.path("restricted").asBoolean();
            return o("project", project(p));
        }
        Project p = find(Project.class, r.seg(1), me);
        switch (r.route) {
            case "GET projects/*":
                return o("project", project(p));
            case "PUT projects/*": {
                JsonNode in = r.in("project");
                p.title = str(in, "title", p.title);
                p.description = str(in, "description", p.description);
                p.locked = in.path("locked").asBoolean(p.locked);
                p.restricted = in.path("restricted").asBoolean(p.restricted);
                return o("project", project(p));
            }
            case "DELETE projects/*":
                remove(p);
                return null;
            case "GET projects/*/admins":
                return users(p.admins);
            case "PUT projects/*/admins/*":
                p.admins.add(member(p.network, r.seg(3)));
                return users(p.admins);
            case "DELETE projects/*/admins/*":
                p.admins.remove(member(p.network, r.seg(3)));
                return null;
            default:
                throw StubServer.noRoute(r);
        }
    }

    private Project newProject(Network n, User creator, String title) {
        Project p = add(new Project());
        p.network = n;
        p.creator = creator;
        p.title = title;
        p.admins.add(creator);
        return p;
    }

    private JsonNode labels(StubServer.Req r, User me) {
        if (r.route.equals("POST labels")) {
            JsonNode in = r.in("label");
            Network n = find(Network.class, need(in, "network.id"), me);
            Label l = add(new Label());
            l.network = n;
            l.creator = me;
            l.title = need(in, "title");
            l.foreground = str(in, "foreground_color", LABEL_COLORS[0][0]);
            l.background = str(in, "background_color", LABEL_COLORS[0][1]);
            return o("label", label(l));
        }
        Label l = find(Label.class, r.seg(1), me);
        switch (r.route) {
            case "GET labels/*":
                return o("label", label(l));
            case "PUT labels/*": {
                JsonNode in = r.in("label");
                l.title = str(in, "title", l.title);
                l.foreground = str(in, "foreground_color", l.foreground);
                l.background = str(in, "background_color", l.background);
                return o("label", label(l));
            }
            case "DELETE labels/*":
                remove(l);
                return null;
            default:
                throw StubServer.noRoute(r);
        }
    }

    private JsonNode settings(StubServer.Req r, User me) {
        switch (r.route) {
            case "GET settings/label_colors":
                return o("label_colors", arr(List.of(LABEL_COLORS), c -> o("foreground_color", c[0], "background_color", c[1])));
            case "GET settings/notification_channel":
                return o("notification_channels", arr(all(Channel.class).filter(c -> c.user == me).toList(), this::channel));
            case "POST settings/notification_channel": {
                JsonNode in = r.in("notification_channel");
                String address = need(in, "address");
                Channel c = all(Channel.class).filter(x -> x.user == me && x.address.equals(address)).findFirst().orElseGet(() -> add(new Channel()));
                c.user = me;
                c.address = address;
                c.type = need(in, "channel_type");
                c.name = str(in, "name", null);
                c.events = in.hasNonNull("events") ? in.get("events") : JSON.createArrayNode();
                return o("notification_channel", channel(c));
            }
            case "GET settings/notification_channel/*":
                return o("notification_channel", channel(find(Channel.class, r.seg(2), me)));
            case "DELETE settings/notification_channel/*":
                remove(find(Channel.class, r.seg(2), me));
                return null;
            default:
                throw StubServer.noRoute(r);
        }
    }

    private JsonNode tasks(StubServer.Req r, User me) {
        if (r.route.equals("GET tasks")) {
            return search(r, me);
        }
        if (r.route.equals("POST tasks")) {
            JsonNode in = r.in("task");
            Task t = new Task();
            t.project = find(Project.class, need(in, "project.id"), me);
            t.creator = me;
            t.followers.add(me);
            t.title = applyTokens(t, need(in, "title"), me);
            if (t.title.isEmpty()) {
                throw bad("title is missing");
            }
            t.status = in.path("status").asInt(t.status);
            t.priority = in.path("priority").asInt(t.priority);
            changed(add(t), me, "TaskCreated", "created");
            return o("task", task(t, me));
        }
        Task t = find(Task.class, r.seg(1), me);
        switch (r.route) {
            case "GET tasks/*":
                return o("task", task(t, me));
            case "PUT tasks/*":
                updateTask(t, r.in("task"), me);
                return o("task", task(t, me));
            case "DELETE tasks/*":
                changed(t, me, "TaskDeleted", "deleted");
                remove(t);
                return null;
            case "GET tasks/*/notes":
                return o("notes", arr(t.notes, this::note));
            case "PUT tasks/*/labels/*":
                t.labels.add(labelOf(t, r.seg(3), me));
                changed(t, me, "TaskUpdated", "labelled");
                return o("labels", arr(t.labels, this::label));
            case "DELETE tasks/*/labels/*":
                t.labels.remove(labelOf(t, r.seg(3), me));
                changed(t, me, "TaskUpdated", "unlabelled");
                return null;
            case "POST tasks/*/subtasks": {
                Subtask s = new Subtask();
                s.title = need(r.in("subtask"), "title");
                // newest first: the app puts a subtask it adds above the others
                t.subtasks.add(0, s);
                changed(t, me, "TaskUpdated", "added a subtask to");
                return o("subtask", subtask(s));
            }
            case "PUT tasks/*/subtasks/*": {
                Subtask s = subtaskOf(t, r.seg(3));
                JsonNode in = r.in("subtask");
                s.title = str(in, "title", s.title);
                s.status = in.path("status").asInt(s.status);
                changed(t, me, "TaskUpdated", "changed a subtask of");
                return o("subtask", subtask(s));
            }
            case "DELETE tasks/*/subtasks/*":
                t.subtasks.remove(subtaskOf(t, r.seg(3)));
                changed(t, me, "TaskUpdated", "removed a subtask from");
                return null;
            case "PUT tasks/*/responsibles/*":
            case "PUT tasks/*/followers/*": {
                User u = member(t.project.network, r.seg(3));
                boolean responsible = r.seg(2).equals("responsibles");
                (responsible ? t.responsibles : t.followers).add(u);
                changed(t, me, responsible ? "TaskAssigned" : "TaskUpdated", (responsible ? "assigned " : "added the follower ") + u.name() + " to");
                return o("task", task(t, me));
            }
            case "DELETE tasks/*/responsibles/*":
            case "DELETE tasks/*/followers/*": {
                User u = member(t.project.network, r.seg(3));
                (r.seg(2).equals("responsibles") ? t.responsibles : t.followers).remove(u);
                changed(t, me, "TaskUpdated", "removed " + u.name() + " from");
                return null;
            }
            default:
                throw StubServer.noRoute(r);
        }
    }

    private void updateTask(Task t, JsonNode in, User me) {
        boolean completed = t.status != 0 && in.path("status").asInt(t.status) == 0;
        if (in.hasNonNull("deadline")) {
            when(in.get("deadline").asText());
        }
        t.title = str(in, "title", t.title);
        t.status = in.path("status").asInt(t.status);
        t.priority = in.path("priority").asInt(t.priority);
        t.reminder = in.path("reminder").asInt(t.reminder);
        t.allday = in.path("allday").asBoolean(t.allday);
        t.deadline = in.has("deadline") ? str(in, "deadline", null) : t.deadline;
        t.deadlineTimezone = in.has("deadline_timezone") ? str(in, "deadline_timezone", null) : t.deadlineTimezone;
        t.recurring = in.has("deadline_recurring") ? str(in, "deadline_recurring", null) : t.recurring;
        t.recurringValue = in.has("deadline_recurring_value") ? str(in, "deadline_recurring_value", null) : t.recurringValue;
        if (in.path("project").hasNonNull("id")) {
            Project p = find(Project.class, in.path("project").get("id").asText(), me);
            if (p.network != t.project.network) {
                t.labels.clear();
                t.responsibles.retainAll(p.network.users);
                t.followers.retainAll(p.network.users);
            }
            t.project = p;
        }
        String next = completed && t.recurring != null && t.deadline != null ? nextDeadline(t, me) : null;
        if (next != null) {
            // a recurring task done is not closed: it comes back active, due on its next day
            t.deadline = next;
            t.status = 1;
        }
        changed(t, me, completed ? "TaskCompleted" : "TaskUpdated", completed ? "completed" : "updated");
    }

    /** The deadline's next occurrence by the task's recurrence (weekly: 1 is Monday; monthly: a day or L, the last), or null for an unknown one. */
    private static String nextDeadline(Task t, User me) {
        ZoneId zone;
        try {
            zone = ZoneId.of(t.deadlineTimezone);
        }
        catch (RuntimeException e) {
            zone = zone(me);
        }
        ZonedDateTime due = when(t.deadline).atZone(zone);
        String value = t.recurringValue == null ? "" : t.recurringValue;
        switch (t.recurring) {
            case "daily": due = due.plusDays(1); break;
            case "periodically": due = due.plusDays(value.matches("\\d+") ? Math.max(1, Integer.parseInt(value)) : 1); break;
            case "weekly": due = due.with(TemporalAdjusters.next(value.matches("[1-7]") ? DayOfWeek.of(Integer.parseInt(value)) : due.getDayOfWeek())); break;
            case "monthly": {
                ZonedDateTime month = due.plusMonths(1);
                int last = month.toLocalDate().lengthOfMonth();
                due = month.withDayOfMonth(value.matches("\\d+") ? Math.min(last, Integer.parseInt(value)) : value.equals("L") ? last : month.getDayOfMonth());
                break;
            }
            case "yearly": due = due.plusYears(1); break;
            default: return null;
        }
        return TIME.format(due);
    }

    private Label labelOf(Task t, String labelId, User me) {
        Label l = find(Label.class, labelId, me);
        if (l.network != t.project.network) {
            throw bad("label " + labelId + " is not in the network of task " + t.id);
        }
        return l;
    }

    private static Subtask subtaskOf(Task t, String subtaskId) {
        return t.subtasks.stream().filter(s -> s.id.equals(subtaskId)).findFirst()
                .orElseThrow(() -> notFound("Subtask " + subtaskId + " of task " + t.id + " not found"));
    }

    /** Tells the task's responsibles and followers, other than the one who changed it. */
    private void changed(Task t, User actor, String type, String what) {
        changed(t, actor, type, what, null);
    }

    private void changed(Task t, User actor, String type, String what, Note note) {
        t.updated = Instant.now();
        Set<User> to = new LinkedHashSet<>(t.responsibles);
        to.addAll(t.followers);
        to.remove(actor);
        for (User u : to) {
            Notice n = add(new Notice());
            n.type = type;
            n.text = actor.name() + " " + what + " \"" + t.title + "\"";
            n.creator = actor;
            n.to = u;
            n.task = t;
            n.note = note;
        }
    }

    private JsonNode search(StubServer.Req r, User me) {
        JsonNode filter = JSON.createObjectNode();
        if (r.query.containsKey("search")) {
            try {
                filter = JSON.readTree(r.query.get("search"));
            }
            catch (IOException e) {
                throw bad("search is not JSON: " + r.query.get("search"));
            }
        }
        ZoneId zone = zone(me);
        LocalDate today = LocalDate.now(zone);
        Instant now = Instant.now();
        Predicate<Task> alias = aliasFilter(r.query.get("alias"), me, today, zone, now);
        JsonNode f = filter;
        List<Task> hits = all(Task.class).filter(t -> sees(me, t) && alias.test(t)
                && in(f, "networks", t.project.network.id) && in(f, "projects", t.project.id)
                && in(f, "statuses", String.valueOf(t.status)) && in(f, "priorities", String.valueOf(t.priority))
                && in(f, "creators", t.creator.id) && in(f, "responsibles", t.responsibles.stream().map(u -> u.id).toArray())
                && in(f, "labels", t.labels.stream().map(l -> l.id).toArray()) && inDeadline(f.path("deadline"), when(t.deadline))
                && t.title.toLowerCase().contains(f.path("search").path("text").asText("").toLowerCase()))
                .sorted(sorting(r.query.getOrDefault("sort", "created_at"), r.query.getOrDefault("order", r.query.containsKey("sort") ? "asc" : "desc")))
                .toList();
        return o("tasks", arr(page(hits, integer(r, "page", 1), PAGE_SIZE), t -> task(t, me)), "total_hits", hits.size());
    }

    private Predicate<Task> aliasFilter(String alias, User me, LocalDate today, ZoneId zone, Instant now) {
        Function<Task, LocalDate> day = t -> t.deadline == null ? null : LocalDate.ofInstant(when(t.deadline), zone);
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        switch (alias == null ? "activeandcompleted" : alias) {
            case "active": return t -> t.status != 0;
            case "completed": return t -> t.status == 0;
            case "activeandcompleted": return t -> true;
            case "starred": return t -> t.priority > 0;
            case "duetoday": return t -> today.equals(day.apply(t));
            case "duethisweek": return t -> day.apply(t) != null && !day.apply(t).isBefore(monday) && day.apply(t).isBefore(monday.plusWeeks(1));
            case "late": return t -> t.status != 0 && t.deadline != null && when(t.deadline).isBefore(now);
            case "responsible": return t -> t.responsibles.contains(me);
            case "following": return t -> t.followers.contains(me);
            case "created": return t -> t.creator == me;
            case "files": return t -> t.notes.stream().anyMatch(n -> !n.files.isEmpty());
            default: throw bad("unknown alias " + alias);
        }
    }

    /** True when the filter has no such list, or the list holds one of the values. */
    private static boolean in(JsonNode filter, String key, Object... values) {
        JsonNode list = filter.path(key);
        if (list.isEmpty()) {
            return true;
        }
        for (JsonNode item : list) {
            for (Object value : values) {
                if (item.asText().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The deadline filter's bounds are in epoch seconds; a task without deadline fails a set bound. */
    private static boolean inDeadline(JsonNode range, Instant deadline) {
        if (!range.has("from") && !range.has("to")) {
            return true;
        }
        return deadline != null && deadline.getEpochSecond() >= range.path("from").asLong(Long.MIN_VALUE)
                && deadline.getEpochSecond() <= range.path("to").asLong(Long.MAX_VALUE);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<Task> sorting(String sort, String order) {
        Function<Task, Comparable<?>> key;
        switch (sort) {
            case "created_at": key = t -> t.created; break;
            case "updated_at": key = t -> t.updated; break;
            case "project": key = t -> t.project.title.toLowerCase(); break;
            case "creator": key = t -> t.creator.name().toLowerCase(); break;
            case "deadline_time": key = t -> when(t.deadline); break;
            case "priority": key = t -> t.priority; break;
            case "title": key = t -> t.title.toLowerCase(); break;
            default: throw bad("unknown sort " + sort);
        }
        if (!order.equals("asc") && !order.equals("desc")) {
            throw bad("order must be asc or desc");
        }
        Comparator natural = order.equals("asc") ? Comparator.naturalOrder() : Comparator.reverseOrder();
        Comparator<Task> by = Comparator.comparing((Function) key, Comparator.nullsLast(natural));
        return by.thenComparing(t -> Long.parseLong(t.id));
    }

    private static <T> List<T> page(List<T> items, int page, int perPage) {
        if (page < 1 || perPage < 1) {
            throw bad("page and per_page start at 1");
        }
        int from = Math.min(items.size(), (page - 1) * perPage);
        return items.subList(from, Math.min(items.size(), from + perPage));
    }

    private JsonNode notes(StubServer.Req r, User me) {
        if (r.route.equals("POST notes")) {
            JsonNode in = r.in("note");
            Note n = new Note();
            n.task = find(Task.class, need(in, "task.id"), me);
            n.creator = me;
            n.message = str(in, "message", "");
            n.files = attached(in, me);
            if (n.message.isEmpty() && n.files.isEmpty()) {
                throw bad("message is missing");
            }
            // newest first: the app puts a note it writes above the others
            n.task.notes.add(0, add(n));
            changed(n.task, me, "NoteCreated", "commented on", n);
            return o("note", note(n));
        }
        Note n = find(Note.class, r.seg(1), me);
        switch (r.route) {
            case "GET notes/*":
                return o("note", note(n));
            case "PUT notes/*": {
                own(n.creator, me);
                JsonNode in = r.in("note");
                n.message = str(in, "message", n.message);
                n.files = in.hasNonNull("files") ? attached(in, me) : n.files;
                return o("note", note(n));
            }
            case "DELETE notes/*":
                own(n.creator, me);
                remove(n);
                return null;
            default:
                throw StubServer.noRoute(r);
        }
    }

    private List<FileRec> attached(JsonNode note, User me) {
        List<FileRec> files = new ArrayList<>();
        for (JsonNode f : note.path("files")) {
            files.add(find(FileRec.class, need(f, "id"), me));
        }
        return files;
    }

    private static void own(User owner, User me) {
        if (owner != me) {
            throw new StubServer.ApiError(403, "access_denied", "Only its creator may change this");
        }
    }

    private JsonNode files(StubServer.Req r, User me) {
        switch (r.route) {
            case "POST files":
                return o("file", file(newFile(r.part("file"), me)));
            case "POST files/remote": {
                JsonNode in = r.in("remoteFile");
                String url = need(in, "url");
                return o("file", file(newFile(fileOf(str(in, "filename", url.replaceAll(".*/", "")), fetch(url)), me)));
            }
            default:
        }
        FileRec f = find(FileRec.class, r.seg(1), me);
        switch (r.route) {
            case "GET files/*":
                return o("file", file(f));
            case "DELETE files/*":
                own(f.creator, me);
                remove(f);
                return null;
            default:
                throw StubServer.noRoute(r);
        }
    }

    private FileRec newFile(FileRec f, User me) {
        f.creator = me;
        return add(f);
    }

    private JsonNode notifications(StubServer.Req r, User me) {
        switch (r.route) {
            case "GET notifications": {
                String read = r.query.get("read");
                List<Notice> list = notices(me).filter(n -> read == null || n.read == Boolean.parseBoolean(read)).toList();
                return o("notifications", arr(page(list, integer(r, "page", 1), integer(r, "per_page", PAGE_SIZE)), n -> notice(n, me)));
            }
            case "PUT notifications": {
                List<Notice> list = new ArrayList<>();
                for (JsonNode in : r.in("notifications")) {
                    list.add(update(find(Notice.class, need(in, "id"), me), in));
                }
                return o("notifications", arr(list, n -> notice(n, me)));
            }
            case "PUT notifications/read_all": {
                String task = r.query.get("task_id");
                notices(me).filter(n -> task == null || n.task.id.equals(task)).forEach(n -> n.read = true);
                return null;
            }
            case "PUT notifications/*":
                return o("notification", notice(update(find(Notice.class, r.seg(1), me), r.in("notification")), me));
            default:
                throw StubServer.noRoute(r);
        }
    }

    private static Notice update(Notice n, JsonNode in) {
        n.read = in.path("read").asBoolean(n.read);
        return n;
    }

    /** The user's notifications, newest first, after those of deadlines that have passed since. */
    private Stream<Notice> notices(User me) {
        all(Task.class).filter(t -> t.status != 0 && t.deadline != null && when(t.deadline).isBefore(Instant.now())
                && (t.responsibles.contains(me) || t.followers.contains(me)) && t.dueNotified.add(me)).toList().forEach(t -> {
            Notice n = add(new Notice());
            n.type = "TaskDeadlineReached";
            n.text = "The deadline of \"" + t.title + "\" is reached";
            n.to = me;
            n.task = t;
        });
        List<Notice> list = all(Notice.class).filter(n -> n.to == me).collect(Collectors.toList());
        java.util.Collections.reverse(list);
        return list.stream();
    }

    // NLP

    record Suggestion(String type, String text, Object object) {
    }

    private JsonNode nlp(StubServer.Req r, User me) {
        if (!r.route.equals("GET nlp_suggestions")) {
            throw StubServer.noRoute(r);
        }
        Network n = find(Project.class, need(r.query, "project_id"), me).network;
        return o("nlp_suggestions", arr(suggestions(n, me, need(r.query, "query")), s -> o("type", s.type(), "text", s.text(),
                "object", s.object() instanceof User u ? user(u) : s.object() instanceof Label l ? label(l) : null)));
    }

    /**
     * What a token typed in the task dialog may stand for: "+" a responsible and "@" a follower
     * (users of the network), "#" a label of the network, "*" a priority, "!" a deadline.
     */
    private List<Suggestion> suggestions(Network n, User me, String token) {
        String typed = key(token.substring(1));
        List<Suggestion> out = new ArrayList<>();
        switch (token.charAt(0)) {
            case '+':
            case '@':
                n.users.stream().filter(u -> key(u.firstName + u.lastName).startsWith(typed) || key(u.lastName).startsWith(typed)
                        || key(u.email).startsWith(typed)).forEach(u -> out.add(new Suggestion("user", (u.firstName + u.lastName).replaceAll("\\s", ""), u)));
                break;
            case '#':
                all(Label.class).filter(l -> l.network == n && key(l.title).startsWith(typed))
                        .forEach(l -> out.add(new Suggestion("label", l.title.replaceAll("\\s", ""), l)));
                break;
            case '*':
                Stream.of("1", "2", "3", "4", "5").filter(p -> p.startsWith(typed)).forEach(p -> out.add(new Suggestion("priority", p, null)));
                break;
            case '!':
                DEADLINE_WORDS.stream().filter(w -> w.startsWith(typed)).forEach(w -> out.add(new Suggestion("deadline", w, null)));
                break;
            default:
        }
        return out;
    }

    private static String key(String text) {
        return text == null ? "" : text.replaceAll("\\s", "").toLowerCase();
    }

    /** Applies the title's tokens that name a suggestion exactly, and returns the title without them. */
    private String applyTokens(Task t, String title, User me) {
        List<String> rest = new ArrayList<>();
        for (String word : title.trim().split("\\s+")) {
            Suggestion s = word.length() < 2 ? null : suggestions(t.project.network, me, word).stream()
                    .filter(x -> key(x.text()).equals(key(word.substring(1)))).findFirst().orElse(null);
            if (s == null) {
                rest.add(word);
            }
            else if (s.object() instanceof User u) {
                (word.startsWith("+") ? t.responsibles : t.followers).add(u);
            }
            else if (s.object() instanceof Label l) {
                t.labels.add(l);
            }
            else if (s.type().equals("priority")) {
                t.priority = Integer.parseInt(s.text());
            }
            else {
                ZoneId zone = zone(me);
                LocalDate today = LocalDate.now(zone);
                LocalDate day = switch (s.text()) {
                    case "today" -> today;
                    case "tomorrow" -> today.plusDays(1);
                    case "nextweek" -> today.plusWeeks(1);
                    case "nextmonth" -> today.plusMonths(1);
                    default -> today.with(TemporalAdjusters.next(DayOfWeek.valueOf(s.text().toUpperCase())));
                };
                t.deadline = TIME.format(day.atTime(23, 59, 59).atZone(zone));
                t.deadlineTimezone = zone.getId();
                t.allday = true;
            }
        }
        return String.join(" ", rest);
    }

    // request values

    static String need(JsonNode node, String path) {
        for (String key : path.split("\\.")) {
            node = node.path(key);
        }
        if (!node.isValueNode() || node.asText().isEmpty()) {
            throw bad(path + " is missing");
        }
        return node.asText();
    }

    static String need(Map<String, String> params, String key) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw bad(key + " is missing");
        }
        return value;
    }

    static String str(JsonNode node, String key, String otherwise) {
        return node.hasNonNull(key) ? node.get(key).asText() : otherwise;
    }

    private static int integer(StubServer.Req r, String key, int otherwise) {
        try {
            return r.query.containsKey(key) ? Integer.parseInt(r.query.get(key)) : otherwise;
        }
        catch (NumberFormatException e) {
            throw bad(key + " is not a number");
        }
    }
}
