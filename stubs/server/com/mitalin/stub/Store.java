/*
 * Part of the stand-in for the app's REST server and OAuth token endpoint (see StubServer), which
 * can't be had here: the data it holds in memory, who may see what, and how each object is
 * written as JSON. Its own classes, not the app's SDK models.
 */
package com.mitalin.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Stream;

abstract class Store {

    static final ObjectMapper JSON = new ObjectMapper();
    /** The app reads times with "yyyy-MM-dd'T'kk:mm:ssZZZZZ", which on the JVM wants "+0200". */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final AtomicLong SEQ = new AtomicLong();

    static class Obj {
        final String id = String.valueOf(SEQ.incrementAndGet());
        final Instant created = Instant.now();
    }

    static final class User extends Obj {
        String email, password, firstName, lastName, timezone;
        FileRec avatar;
        Project defaultProject;

        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Network extends Obj {
        String title, domain;
        User creator;
        final Set<User> users = new LinkedHashSet<>(), admins = new LinkedHashSet<>();
    }

    static final class Project extends Obj {
        String title, description;
        boolean locked, restricted;
        Network network;
        User creator;
        final Set<User> admins = new LinkedHashSet<>();
    }

    static final class Label extends Obj {
        String title, foreground, background;
        Network network;
        User creator;
    }

    static final class Task extends Obj {
        String title, deadline, deadlineTimezone, recurring, recurringValue;
        int status = 1, priority, reminder;
        boolean allday;
        Project project;
        User creator;
        Instant updated = created;
        final Set<User> responsibles = new LinkedHashSet<>(), followers = new LinkedHashSet<>(), dueNotified = new LinkedHashSet<>();
        final Set<Label> labels = new LinkedHashSet<>();
        final List<Subtask> subtasks = new ArrayList<>();
        final List<Note> notes = new ArrayList<>();
    }

    static final class Subtask extends Obj {
        String title;
        int status = 1;
    }

    static final class Note extends Obj {
        String message;
        User creator;
        Task task;
        List<FileRec> files = new ArrayList<>();
    }

    static final class FileRec extends Obj {
        String title, contentType;
        byte[] bytes;
        User creator;
    }

    static final class Notice extends Obj {
        String type, text;
        User creator, to;
        Task task;
        Note note;
        boolean read;
    }

    static final class Channel extends Obj {
        String address, type, name;
        JsonNode events;
        User user;
    }

    static final class Token {
        final User user;
        Instant expires;

        Token(User user, Instant expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    /** A network invitation for an email no user has yet; honoured when that user signs up. */
    record Invite(String email, Network network, String type) {
    }

    static final FileRec DEFAULT_AVATAR = fileOf("avatar.png",
            Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGOYCQAAmwCarS5ItAAAAABJRU5ErkJggg=="));

    final String base;
    final Map<String, Obj> objs = new LinkedHashMap<>();
    final Map<String, Token> accessTokens = new HashMap<>();
    final Map<String, User> refreshTokens = new HashMap<>();
    final Map<String, User> facebookTokens = new HashMap<>(), googleTokens = new HashMap<>();
    final List<Invite> invites = new ArrayList<>();

    Store(String base) {
        this.base = base;
    }

    <T extends Obj> T add(T o) {
        objs.put(o.id, o);
        return o;
    }

    <T extends Obj> Stream<T> all(Class<T> type) {
        return objs.values().stream().filter(type::isInstance).map(type::cast);
    }

    /** The object of that type and id if {@code me} may see it, else a 404. */
    <T extends Obj> T find(Class<T> type, String id, User me) {
        Obj o = objs.get(id);
        if (!type.isInstance(o) || !sees(me, o)) {
            throw StubServer.notFound(type.getSimpleName().replace("Rec", "").replace("Notice", "Notification") + " " + id + " not found");
        }
        return type.cast(o);
    }

    boolean sees(User me, Obj o) {
        if (o instanceof Network n) {
            return n.users.contains(me);
        }
        if (o instanceof Project p) {
            return sees(me, p.network) && (!p.restricted || p.creator == me || p.admins.contains(me) || p.network.admins.contains(me));
        }
        if (o instanceof Label l) {
            return sees(me, l.network);
        }
        if (o instanceof Task t) {
            return sees(me, t.project);
        }
        if (o instanceof Note n) {
            return sees(me, n.task);
        }
        if (o instanceof FileRec f) {
            return f.creator == me || all(Note.class).anyMatch(n -> n.files.contains(f) && sees(me, n));
        }
        if (o instanceof Notice n) {
            return n.to == me;
        }
        if (o instanceof Channel c) {
            return c.user == me;
        }
        return true;
    }

    /** Removes an object and what hangs on it. */
    void remove(Obj o) {
        objs.remove(o.id);
        if (o instanceof Network n) {
            Stream.concat(all(Project.class).filter(p -> p.network == n), all(Label.class).filter(l -> l.network == n))
                    .toList().forEach(this::remove);
        }
        if (o instanceof Project p) {
            all(Task.class).filter(t -> t.project == p).toList().forEach(this::remove);
        }
        if (o instanceof Task t) {
            t.notes.forEach(n -> objs.remove(n.id));
        }
        if (o instanceof Label l) {
            all(Task.class).forEach(t -> t.labels.remove(l));
        }
        if (o instanceof Note n) {
            n.task.notes.remove(n);
        }
        if (o instanceof FileRec f) {
            all(Note.class).forEach(n -> n.files.remove(f));
        }
    }

    User userByEmail(String email) {
        return all(User.class).filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    static FileRec fileOf(String name, byte[] bytes) {
        FileRec f = new FileRec();
        f.title = name;
        f.bytes = bytes;
        String type = URLConnection.guessContentTypeFromName(name);
        f.contentType = type != null ? type : "application/octet-stream";
        return f;
    }

    /** The stored bytes behind a file url or avatar path of this server, or null. */
    FileRec served(String path) {
        String[] s = path.split("/");
        Obj o = s.length > 2 ? objs.get(s[2]) : null;
        if (s[1].equals("files") && o instanceof FileRec f) {
            return f;
        }
        if (s[1].equals("avatars") && o instanceof User u) {
            return u.avatar != null ? u.avatar : DEFAULT_AVATAR;
        }
        return null;
    }

    static ZoneId zone(User u) {
        try {
            return ZoneId.of(u.timezone);
        }
        catch (DateTimeException | NullPointerException e) {
            return ZoneOffset.UTC;
        }
    }

    /** Reads a deadline as the app writes it ("+0200" or "+02:00" offsets, hour 24 for midnight). */
    static Instant when(String time) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZ", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(time.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2")).toInstant();
        }
        catch (ParseException e) {
            throw StubServer.bad("not a time: " + time);
        }
    }

    static String time(Instant instant) {
        return TIME.withZone(ZoneOffset.UTC).format(instant);
    }

    // JSON

    /** An object of the given keys and values; null values are left out. */
    static ObjectNode o(Object... keysAndValues) {
        ObjectNode node = JSON.createObjectNode();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value != null) {
                node.set((String) keysAndValues[i], value instanceof JsonNode j ? j : JSON.valueToTree(value));
            }
        }
        return node;
    }

    static ObjectNode obj(Obj x, Object... keysAndValues) {
        return o("id", x.id, "created_at", time(x.created)).setAll(o(keysAndValues));
    }

    static <T> ArrayNode arr(Collection<T> items, Function<T, JsonNode> json) {
        ArrayNode array = JSON.createArrayNode();
        items.forEach(item -> array.add(json.apply(item)));
        return array;
    }

    ObjectNode user(User u) {
        return obj(u, "email", u.email, "first_name", u.firstName, "last_name", u.lastName,
                "avatar_path", base + "/avatars/" + u.id + "/", "active", true, "timezone", u.timezone);
    }

    ObjectNode users(Collection<User> users) {
        return o("users", arr(users, this::user));
    }

    ObjectNode network(Network n) {
        return obj(n, "title", n.title, "domain_name", n.domain, "creator", user(n.creator),
                "administrators", arr(n.admins, this::user), "users", arr(n.users, this::user));
    }

    ObjectNode project(Project p) {
        return obj(p, "title", p.title, "description", p.description, "locked", p.locked, "restricted", p.restricted,
                "network", obj(p.network, "title", p.network.title, "domain_name", p.network.domain),
                "creator", user(p.creator), "admins", arr(p.admins, this::user));
    }

    ObjectNode label(Label l) {
        return obj(l, "title", l.title, "foreground_color", l.foreground, "background_color", l.background,
                "network", obj(l.network, "title", l.network.title), "creator", user(l.creator));
    }

    ObjectNode task(Task t, User me) {
        return obj(t, "title", t.title, "status", t.status, "deadline", t.deadline, "deadline_timezone", t.deadlineTimezone,
                "priority", t.priority, "notes_count", t.notes.size(), "project", project(t.project), "creator", user(t.creator),
                "responsibles", arr(t.responsibles, this::user), "followers", arr(t.followers, this::user),
                "labels", arr(t.labels, this::label), "subtasks", arr(t.subtasks, this::subtask),
                "allday", t.allday, "reminder", t.reminder, "deadline_status", deadlineStatus(t, me),
                "deadline_recurring", t.recurring, "deadline_recurring_value", t.recurringValue, "updated_at", time(t.updated));
    }

    static String deadlineStatus(Task t, User me) {
        Instant deadline = when(t.deadline);
        if (deadline == null) {
            return null;
        }
        if (deadline.isBefore(Instant.now())) {
            return "late";
        }
        return LocalDate.ofInstant(deadline, zone(me)).equals(LocalDate.now(zone(me))) ? "today" : "upcoming";
    }

    ObjectNode subtask(Subtask s) {
        return obj(s, "title", s.title, "status", s.status);
    }

    ObjectNode note(Note n) {
        return obj(n, "message", n.message, "creator", user(n.creator), "task", obj(n.task, "title", n.task.title),
                "files", arr(n.files, this::file));
    }

    ObjectNode file(FileRec f) {
        String dot = f.title.contains(".") ? f.title.substring(f.title.lastIndexOf('.') + 1) : null;
        return obj(f, "title", f.title, "content_type", f.contentType, "file_extension", dot, "size", f.bytes.length,
                "creator", user(f.creator), "url", base + "/files/" + f.id + "/" + URLEncoder.encode(f.title, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    ObjectNode notice(Notice n, User me) {
        return obj(n, "type", n.type, "message_text", n.text, "creator", n.creator == null ? null : user(n.creator),
                "to", user(n.to), "task", objs.containsKey(n.task.id) ? task(n.task, me) : null,
                "project", obj(n.task.project, "title", n.task.project.title), "network", obj(n.task.project.network, "title", n.task.project.network.title),
                "note", n.note == null ? null : note(n.note), "read", n.read);
    }

    ObjectNode channel(Channel c) {
        return obj(c, "address", c.address, "channel_type", c.type, "events", c.events, "name", c.name);
    }
}
