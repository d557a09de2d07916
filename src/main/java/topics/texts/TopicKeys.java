/*
 * One static string whose value equals its own field name.
 */
package topics.texts;

public class TopicKeys {
    public static String hideIconTopic = "hideIconTopic";
}
