// Stand-in for the IronSource mediation SDK's IronSourceError (outside code, not here): why a load or show failed.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
