/*
 * Task whose execute passes its stored agent to SessionAgent.access$5700.
 */
package com.flurry.sdk;

final class RefreshTask
  extends Task
{
  final SessionAgent agent;
  
  RefreshTask(SessionAgent paramSessionAgent)
  {
    this.agent = paramSessionAgent;
  }
  
  @Override
  public final void execute()
  {
    SessionAgent.access$5700(this.agent);
  }
}
