/*
 * Declares an empty internal class with no members or behavior.
 */
package xyz.miralix.memories.model

internal class ChallengeExternalSyntheticBackport0 {
}
