/*
 * Plain data holder for one place: code, label, coordinates, radius and two flags.
 */
package orion.soft;

public class PlaceRecord {
    public int code;
    public String label;
    public double latitude;
    public double longitude;
    public int radius;
    public boolean enabled;
    public boolean active;
}
