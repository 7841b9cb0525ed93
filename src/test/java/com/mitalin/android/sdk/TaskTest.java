/*
 * Creates tasks in a user's projects and exercises search, edits, subtasks, notes with files and
 * NLP suggestions against the server. Results are mostly checked as whole lists of ids or texts,
 * built by the helpers at the end, so an extra or missing item fails the test as well as a wrong
 * one. Where a test needs a second user, that user is invited into the first user's network. In
 * the search test bob stays outside it, to show that results are limited to the user's networks.
 */
package com.mitalin.android.sdk;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.file.File;
import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.filter.FilterDeadline;
import com.mitalin.android.sdk.models.filter.Search;
import com.mitalin.android.sdk.models.nlp.NLPSuggestion;
import com.mitalin.android.sdk.models.nlp.NLPUserSuggestion;
import com.mitalin.android.sdk.models.note.Note;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.subtask.Subtask;
import com.mitalin.android.sdk.models.subtask.SubtaskStatus;
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.sdk.models.task.Order;
import com.mitalin.android.sdk.models.task.SortBy;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.task.TaskListWrapper;
import com.mitalin.android.sdk.models.task.TaskStatus;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Tasks: search, edits, subtasks, notes with files, and the NLP tokens of the task dialog. */
public class TaskTest extends ServerTest {

    @Test
    public void searchFiltersAliasesSortsAndPages() throws Exception {
        Account ann = account("Ann"), bob = account("Bob");
        // A new project in ann's sign-up network keeps the search counts free of the Inbox.
        String project = ann.service.createProject("Chores", false, false, ann.network()).getProject().getId();
        // 52 tasks are two more than the page size of 50, so page 2 holds exactly two; %02d pads
        // the numbers so that sorting by title also sorts by number ("Chore 07" before "Chore
        // 10").
        for (int i = 0; i < 52; i++) {
            ann.service.createTask(String.format("Chore %02d", i), project);
        }
        Filter inProject = new Filter();
        // getProjects returns the filter's own list, which is filled in place.
        inProject.getProjects().add(project);

        // Arguments are filter, sort field, order, page and alias.
        TaskListWrapper firstPage = ann.service.searchTasks(inProject, SortBy.TITLE, Order.DESC, 1, null);
        assertEquals(52, (int) firstPage.getTotalHits());
        assertEquals(50, firstPage.getTasks().size());
        // Sorted by title descending, "Chore 51" comes first and page 1 ends at "Chore 02".
        assertEquals("Chore 51", firstPage.getTasks().get(0).getTitle());
        // Page 2 then holds "Chore 01" and "Chore 00", in that order.
        assertEquals("Chore 00", ann.service.searchTasks(inProject, SortBy.TITLE, Order.DESC, 2, null).getTasks().get(1).getTitle());

        // starred is "Chore 51" and done is "Chore 50", the first two of the descending page.
        Task starred = firstPage.getTasks().get(0), done = firstPage.getTasks().get(1);
        starred.setPriority(3);
        // 10:00 at +0100 is 09:00 UTC on 2030-01-15, inside the window of the deadline filter
        // below.
        starred.setDeadline("2030-01-15T10:00:00+0100");
        ann.service.updateTask(starred, starred.getId());
        done.setStatus(TaskStatus.DONE.getValue());
        ann.service.updateTask(done, done.getId());

        // With no filter, STARRED searches all of ann's tasks; only the task given priority 3
        // comes back.
        assertEquals(List.of(starred.getId()), ids(ann.service.searchTasks(null, null, null, 1, FilterAlias.STARRED)));
        // COMPLETED within the project returns only the task set to DONE.
        assertEquals(List.of(done.getId()), ids(ann.service.searchTasks(inProject, null, null, 1, FilterAlias.COMPLETED)));
        Filter byPriority = new Filter();
        byPriority.getPriorities().add(3);
        assertEquals(List.of(starred.getId()), ids(ann.service.searchTasks(byPriority, null, null, 1, null)));
        Filter byDeadline = new Filter();
        FilterDeadline january = new FilterDeadline();
        // The bounds are epoch seconds in int; 2030 is still below 2^31 − 1, which is only passed
        // in 2038.
        january.setFrom((int) Instant.parse("2030-01-15T00:00:00Z").getEpochSecond());
        january.setTo((int) Instant.parse("2030-01-16T00:00:00Z").getEpochSecond());
        byDeadline.setDeadline(january);
        // The ACTIVE alias and the deadline sort combine with the filter; the starred task is
        // still active, so it alone is found.
        assertEquals(List.of(starred.getId()), ids(ann.service.searchTasks(byDeadline, SortBy.DEADLINE, Order.ASC, 1, FilterAlias.ACTIVE)));
        // a range open at either end
        january.setTo(null);
        assertEquals(List.of(starred.getId()), ids(ann.service.searchTasks(byDeadline, null, null, 1, null)));
        january.setFrom(null);
        january.setTo((int) Instant.parse("2030-01-16T00:00:00Z").getEpochSecond());
        assertEquals(List.of(starred.getId()), ids(ann.service.searchTasks(byDeadline, null, null, 1, null)));
        Filter byText = new Filter();
        Search search = new Search();
        // The lower-case text still finds "Chore 07".
        search.setText("chore 07");
        byText.setSearch(search);
        assertEquals("Chore 07", ann.service.searchTasks(byText, null, null, 1, null).getTasks().get(0).getTitle());
        // tasks of networks the user is not in are never found
        assertEquals(0, (int) bob.service.searchTasks(inProject, null, null, 1, null).getTotalHits());
    }

    @Test
    public void taskIsEditedLabelledAssignedFollowedMovedAndDeleted() throws Exception {
        Account ann = account("Ann"), bob = account("Bob");
        String network = ann.network();
        invite(ann, bob.email, network);
        Task task = ann.service.createTask("Paint the fence", inbox(ann)).getTask();
        // A new task starts out active.
        assertEquals(TaskStatus.ACTIVE.getValue(), task.getStatus());

        task.setTitle("Paint the fence green");
        task.setPriority(2);
        task.setDeadline("2030-06-01T18:00:00+0200");
        Task changed = ann.service.updateTask(task, task.getId()).getTask();
        assertEquals("Paint the fence green", changed.getTitle());
        assertEquals(2, (int) changed.getPriority());
        // The deadline comes back as the same string, offset included.
        assertEquals("2030-06-01T18:00:00+0200", changed.getDeadline());

        String label = ann.service.createLabel("Outdoor", "#FFFFFF", "#2ECC71", network).getLabel().getId();
        // The reply lists the task's labels, now one.
        assertEquals(1, ann.service.addTaskLabel(label, task.getId()).getLabels().size());
        assertEquals(bob.id, ann.service.addTaskResponsible(bob.id, task.getId()).getTask().getResponsibles().get(0).getId());
        // Two followers: ann, who created the task, plus bob; after bob is removed one is left.
        assertEquals(2, ann.service.addTaskFollower(bob.id, task.getId()).getTask().getFollowers().size());
        // The RESPONSIBLE alias, run as bob, finds the task he was made responsible for.
        assertEquals(List.of(task.getId()), ids(bob.service.searchTasks(null, null, null, 1, FilterAlias.RESPONSIBLE)));

        ann.service.removeTaskLabel(label, task.getId());
        ann.service.removeTaskResponsible(bob.id, task.getId());
        ann.service.removeTaskFollower(bob.id, task.getId());
        Task after = ann.service.getTask(task.getId()).getTask();
        assertTrue(after.getLabels().isEmpty() && after.getResponsibles().isEmpty());
        assertEquals(1, after.getFollowers().size());

        // as DeadlineDialog clears a deadline, and as ChangeTaskProjectDialog moves a task
        after.setDeadline(null);
        // A Project with only its id set is enough to move the task there.
        Project garden = new Project();
        garden.setId(ann.service.createProject("Garden", false, false, network).getProject().getId());
        after.setProject(garden);
        Task moved = ann.service.updateTask(after, task.getId()).getTask();
        // A null deadline in the update clears it rather than leaving it unchanged.
        assertNull(moved.getDeadline());
        assertEquals(garden.getId(), moved.getProject().getId());

        ann.service.deleteTask(task.getId());
        // Once deleted, reading the task fails.
        assertThrows(SDKException.class, () -> ann.service.getTask(task.getId()));
    }

    @Test
    public void subtasksAreAddedDoneAndRemoved() throws Exception {
        Account ann = account("Ann");
        String task = ann.service.createTask("Move house", inbox(ann)).getTask().getId();
        Subtask boxes = ann.service.addTaskSubtask("Buy boxes", task).getSubtask();
        ann.service.addTaskSubtask("Book a van", task);
        // A new subtask starts out active.
        assertEquals(SubtaskStatus.ACTIVE.getValue(), boxes.getStatus());

        // A Subtask with only the status set; the title must survive the update.
        Subtask done = new Subtask();
        done.setStatus(SubtaskStatus.DONE.getValue());
        Subtask updated = ann.service.updateTaskSubtask(done, boxes.getId(), task).getSubtask();
        assertEquals(SubtaskStatus.DONE.getValue(), updated.getStatus());
        assertEquals("Buy boxes", updated.getTitle());

        ann.service.removeTaskSubtask(boxes.getId(), task);
        // The subtasks are read back through the task itself.
        List<Subtask> left = ann.service.getTask(task).getTask().getSubtasks();
        assertEquals(1, left.size());
        assertEquals("Book a van", left.get(0).getTitle());
    }

    @Test
    public void notesCarryUploadedFiles() throws Exception {
        Account ann = account("Ann");
        String task = ann.service.createTask("Plan the trip", inbox(ann)).getTask().getId();
        // "the plan" is eight bytes in UTF-8, the size the upload must report.
        Path path = Files.write(Files.createTempFile("plan", ".txt"), "the plan".getBytes(StandardCharsets.UTF_8));

        // The upload takes the file's URI string; the .txt ending goes with the expected
        // text/plain type.
        File file = ann.service.uploadFile(path.toUri().toString()).getFile();
        assertEquals(8, (int) file.getSize());
        assertEquals("text/plain", file.getContentType());
        try (InputStream in = new URL(file.getUrl()).openStream()) {
            assertEquals("the plan", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        Note note = ann.service.createNote("Here is the plan", List.of(file), task).getNote();
        // The note read back through the task carries the uploaded file, matched by id.
        assertEquals(file.getId(), ann.service.getTaskNotes(task).getNotes().get(0).getFiles().get(0).getId());
        assertEquals(1, (int) ann.service.getTask(task).getTask().getNotesCount());
        // The FILES alias finds tasks whose notes carry files; this task is ann's only one.
        assertEquals(List.of(task), ids(ann.service.searchTasks(null, null, null, 1, FilterAlias.FILES)));
        Note change = new Note();
        change.setMessage("Here is the new plan");
        // Only the message is set, and the reply carries the new message.
        assertEquals("Here is the new plan", ann.service.updateNote(change, note.getId()).getNote().getMessage());
        // the server fetches a remote file itself
        ann.service.uploadRemoteFile("copy.txt", file.getUrl());

        ann.service.deleteNote(note.getId());
        assertThrows(SDKException.class, () -> ann.service.getNote(note.getId()));
        // The note is deleted before the file, and each read afterwards must fail.
        ann.service.deleteFile(file.getId());
        assertThrows(SDKException.class, () -> ann.service.getFile(file.getId()));
    }

    @Test
    public void nlpSuggestsFromTheProjectsNetworkAndTheTokensFillTheNewTask() throws Exception {
        Account ann = account("Ann"), bob = account("Bob");
        String network = ann.network(), inbox = inbox(ann);
        invite(ann, bob.email, network);
        String urgent = ann.service.createLabel("Urgent", "#FFFFFF", "#E74C3C", network).getLabel().getId();

        // "+" followed by a name prefix suggests users of the project's network, with first and
        // last name joined as "BobStone".
        List<NLPSuggestion> users = ann.service.getNLPSuggestions("+bo", inbox).getNLPSuggestions();
        assertEquals(List.of("BobStone"), texts(users));
        // The suggestion is cast to NLPUserSuggestion to reach the user it stands for.
        assertEquals(bob.id, ((NLPUserSuggestion) users.get(0)).getObject().getId());
        assertEquals(List.of("Urgent"), texts(ann.service.getNLPSuggestions("#ur", inbox).getNLPSuggestions()));
        // "#" suggests labels, "*" the priorities 1 to 5, and "!" dates, where "to" matches today
        // and tomorrow.
        assertEquals(List.of("1", "2", "3", "4", "5"), texts(ann.service.getNLPSuggestions("*", inbox).getNLPSuggestions()));
        assertEquals(List.of("today", "tomorrow"), texts(ann.service.getNLPSuggestions("!to", inbox).getNLPSuggestions()));

        // The tokens are stripped from the title and turned into the responsible, label, priority
        // and deadline of the new task.
        Task task = ann.service.createTask("Call the plumber +BobStone #Urgent *3 !tomorrow", inbox).getTask();
        assertEquals("Call the plumber", task.getTitle());
        assertEquals(bob.id, task.getResponsibles().get(0).getId());
        assertEquals(urgent, task.getLabels().get(0).getId());
        assertEquals(3, (int) task.getPriority());
        // Only the date part is compared, with tomorrow taken in UTC.
        assertTrue(task.getDeadline().startsWith(LocalDate.now(ZoneOffset.UTC).plusDays(1).toString()));
    }

    /**
     * The id of the user's default project, the Inbox made at sign-up.
     */
    private static String inbox(Account account) throws SDKException {
        return account.service.getMyDefaultProject().getProject().getId();
    }

    /**
     * Keeps only the task ids, in the server's order.
     */
    private static List<String> ids(TaskListWrapper tasks) {
        return tasks.getTasks().stream().map(Task::getId).collect(Collectors.toList());
    }

    /**
     * Keeps only each suggestion's text, in the server's order.
     */
    private static List<String> texts(List<NLPSuggestion> suggestions) {
        return suggestions.stream().map(NLPSuggestion::getText).collect(Collectors.toList());
    }
}
