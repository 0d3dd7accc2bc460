/*
 * Single setup hook, implemented by ToolbarController to configure an activity's toolbar.
 */
package app.common.toolbar;

public interface Initializable {

    public void setUp();

}
