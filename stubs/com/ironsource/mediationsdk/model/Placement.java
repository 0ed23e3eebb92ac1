// Stand-in for the IronSource mediation SDK's Placement (outside code, not here): where a reward was earned; no named placements here.
package com.ironsource.mediationsdk.model;

public class Placement {
}
