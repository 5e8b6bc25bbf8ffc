/*
 * Base for a unit of work that runs through a single execute call.
 */
package app.user.model;

public abstract class UserTask {


    public abstract void execute();

}
