/*
 * Marks a further kind of mapper without adding any members.
 */
package app.analytics.events

interface ExtendedEventMapper: AnalyticsEventMapper
