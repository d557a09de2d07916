/*
 * One static string, tasksEventsTopic, holding TasksEvents1.
 */
package help.texts;

public class HelpTexts {
    public static String tasksEventsTopic = "TasksEvents1";
}
