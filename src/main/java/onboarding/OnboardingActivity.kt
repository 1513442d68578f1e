/*
 * Declares OnboardingActivity as an empty class with no members or behavior.
 */
package onboarding

class OnboardingActivity
