/*
 * Holds one reminder's text, due time and repeat period, stored as JSON.
 */
package elleMex.nativeNotification;

import lombok.Data;

@Data
public class NotifyData {
    public int id;
    public String title;
    public String msg;
    public long time;
    public long period;
}
