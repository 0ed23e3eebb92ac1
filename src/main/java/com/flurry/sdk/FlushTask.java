/*
 * Task that, when executed, has its handler's session agent send sessions with a true flag and the
 * current SessionTimer timestamp.
 */
package com.flurry.sdk;

final class FlushTask
  extends Task
{
  final ReportSessionHandler handler;
  
  FlushTask(ReportSessionHandler paramReportSessionHandler)
  {
    this.handler = paramReportSessionHandler;
  }
  
  @Override
  public final void execute()
  {
    SessionAgent sessionAgent = this.handler.agent;
    SessionTimer.getInstance();
    sessionAgent.sendSessions(true, SessionTimer.getTimestamp());
  }
}
