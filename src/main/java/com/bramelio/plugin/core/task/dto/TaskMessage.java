/*
 * An empty message type taken by BasePayProcessor.modelCallBack; it carries no fields.
 */
package com.bramelio.plugin.core.task.dto;

public class TaskMessage {
}
