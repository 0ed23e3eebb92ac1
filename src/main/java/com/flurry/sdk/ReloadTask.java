/*
 * On execute, makes the stored agent send sessions with a true flag and the current SessionTimer
 * timestamp.
 */
package com.flurry.sdk;

final class ReloadTask
  extends Task
{
  final SessionAgent agent;
  
  ReloadTask(SessionAgent paramSessionAgent)
  {
    this.agent = paramSessionAgent;
  }
  
  @Override
  public final void execute()
  {
    SessionAgent sessionAgent = this.agent;
    SessionTimer.getInstance();
    sessionAgent.sendSessions(true, SessionTimer.getTimestamp());
  }
}
