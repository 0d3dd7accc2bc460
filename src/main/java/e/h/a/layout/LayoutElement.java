/*
 * Abstract base holding a mutable size and position as Points, plus static helpers that turn JSON
 * shaped like {"x":{"value":n},"y":{"value":n}} or {"w":{"value":n},"h":{"value":n}} into Points.
 */
package e.h.a.layout;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LayoutElement {

	public Point size;
	public Point position;

	public LayoutElement() {
		super();
	}

    /**
     * Both coordinates are required; a missing key or a non-integer value throws JSONException
     * instead of returning a partial Point.
     */
    static public Point parsePosition(JSONObject obj) throws JSONException {
        Point position = new Point();
        position.x = obj.getJSONObject("x").getInt("value");
        position.y = obj.getJSONObject("y").getInt("value");
        return position;
    }

    static public Point parseSize(JSONObject obj) throws JSONException {
        Point size = new Point();
        size.x = obj.getJSONObject("w").getInt("value");
        size.y = obj.getJSONObject("h").getInt("value");
        return size;
    }

	public Point getPosition() {
		return position;
	}

	public void setSize(Point size) {
		this.size = size;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

}
