// Stand-in for Minecraft's GoalSelector and EntityNavigation: no goals, no path.
package net.minecraft;

/**
 * Both calls do nothing here.
 */
public class class_1355 {
    public void method_35113() { }
    public void method_6340() { }
}
