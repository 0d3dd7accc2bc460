/*
 * Builds a screen layout description from one JSON object. The constructor reads the required
 * name, language, size, buttons and images, and the optional orientation, scale and color. It
 * turns each button entry into a ButtonSpec that shares the ScreenContext, and each image entry
 * into an ImageSpec. Public fields and plain setters let callers replace any of these values after
 * construction.
 */
package e.h.a.layout;

import android.graphics.Color;
import android.graphics.Point;

import app.common2.Logger2;
import app.common2.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutSpec {

	public ScreenContext context;
    public Orientation orientation;
    public List<ButtonSpec> buttons;
    public List<ImageSpec> images;
    public String name;
    public Point size;
    public float scale;
    public Integer color;

	public LayoutSpec(ScreenContext context, JSONObject spec) throws JSONException {
		this.context = context;
        // The lists must exist before the loops below append to them through the getters.
        buttons = new ArrayList<ButtonSpec>();
        images = new ArrayList<ImageSpec>();
        // Default for specs without a scale key; a present value is read as a string and must
        // parse as a float, or NumberFormatException escapes the constructor.
        scale = 1.0f;
        this.setName(spec.getString("name"));
        setLanguage(spec.getString("language"));
        // Without this key, orientation stays null.
        if( spec.has("orientation") ){
            setOrientation(Orientation.parse(spec.getString("orientation")));
        }
        if( spec.has("scale")) {
            setScale(Float.parseFloat(spec.getString("scale")));
        }
        if( spec.has("color")) {
            String colorValue = spec.getString("color");
            // An empty string leaves color null; otherwise the value is hex without the leading #,
            // so "FF0000" becomes Color.parseColor("#FF0000").
            if( ! StringUtils2.isEmpty( colorValue ) ) {
                setColor(Color.parseColor("#"+colorValue) );
            }
        }
		// For example, {"w":{"value":320},"h":{"value":480}} yields Point(320, 480).
		setSize(parseSize(spec.getJSONObject("size")));
        Logger2.log("Format name:%s size.x:%s size.y:%s scale:%s", getName(), size.x, size.y, scale);

        JSONArray jsonButtons = spec.getJSONArray("buttons");
        int buttonCount = jsonButtons.length();
        for(int i=0; i < buttonCount; i++){
            JSONObject o = jsonButtons.getJSONObject(i);
            ButtonSpec formatElement = new ButtonSpec(context, o);
            getButtons().add(formatElement);
        }
        JSONArray jsonImages = spec.getJSONArray("images");
        int imageCount = jsonImages.length();
        // Unlike buttons, images are built without the context.
        for(int i=0; i < imageCount; i++){
            JSONObject o = jsonImages.getJSONObject(i);
            ImageSpec formatElement = new ImageSpec(o);
            getImages().add(formatElement);
        }
    }

    static public Point parseSize(JSONObject obj) throws JSONException {
        Point size = new Point();
        size.x = obj.getJSONObject("w").getInt("value");
        size.y = obj.getJSONObject("h").getInt("value");
        return size;
    }

    public List<ButtonSpec> getButtons() {
        return buttons;
    }

    public List<ImageSpec> getImages() {
        return images;
    }

    public ScreenContext getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    // The language value is read but not stored.
    public void setLanguage(String language) {
    }

    public float getScale() {
        return scale;
    }

    public Point getSize() {
        return size;
    }

    public void setSize(Point size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }
}
