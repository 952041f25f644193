package com.cylero;

import com.cylero.api.TaskService;
import com.cylero.models.Task;
import com.squareup.moshi.Moshi;

import java.time.LocalDate;

/**
 * Steps shared by the children and task tests: a parent's children and their tasks seeded through
 * the server.
 */
public abstract class FamilyTestBase extends AppTestBase {

    /** A birthday `years` years and `days` days before today, as the server writes it. */
    static String birthday(int years, int days) {
        return LocalDate.now().minusYears(years).plusDays(days).toString();
    }

    /** Publishes a task for the child as the logged-in parent and returns it as the server has it. */
    static Task addTask(long childId, String content, int type, int gold) throws Exception {
        TaskService tasks = service(TaskService.class);
        ok(tasks.addTask(content, type, gold, childId));
        return ok(tasks.listChildTasks(childId, 0, 0)).build().data.get(0);
    }

    /** A task as the server would send it, e.g. with a completion time it cannot be given. */
    static Task task(String json) throws Exception {
        return new Moshi.Builder().build().adapter(Task.Builder.class).fromJson(json).build();
    }
}
