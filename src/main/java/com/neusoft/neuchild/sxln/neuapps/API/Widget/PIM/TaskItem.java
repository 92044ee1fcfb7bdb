package com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM;

/**
 * Widget.PIM.TaskItem of the JIL API; the host keeps no task list, so it carries no members.
 */
public class TaskItem {
}
