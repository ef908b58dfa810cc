// Replacement for the message base of the protobuf copy shaded into the IM SDK (its generated classes
// are missing; the IM's packets are written with DataOutputStream instead).
package com.google.protobuf.jpush;

public abstract class GeneratedMessageLite {
}
