/*
 * Builds a SELECT COUNT(*) query that counts the rows of one event matching a chain of conditions,
 * which AppEventStateManager.exists compares against zero. The Builder records each condition as
 * SQL text with ? placeholders plus an ordered argument list. The first key decides whether
 * conditions test app_events columns directly or the per-key rows of app_events_data through a
 * subquery. build() inlines the event id quoted by SqlUtils and returns the text and arguments
 * together.
 */
package com.brivirel.android.event.db;

import com.brivirel.android.naming.EventNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dynamic query builder for {@link AppEventDao}.
 * Build a complex SQLITE query using given conditions
 */
public class AppEventQuery {

    /**
     * SQL text whose ? placeholders match the entries of args one to one, in order.
     */
    private String sql;

    private Object[] args;

    public String getSql() {
        return sql;
    }

    /**
     * The values bound to the query's ? placeholders, in order.
     */
    public Object[] getArgs() {
        return args;
    }

    private AppEventQuery(String sql, Object[] args) {
        this.sql = sql;
        this.args = args;
    }

    public static class Builder {

        /**
         * Opens the subquery each data-table condition is put in, closed by the condition.
         */
        private static final String DATA_ROW_OF_EVENT = "event_id IN (SELECT event_id FROM app_events_data WHERE ";

        /**
         * Null until the first condition is added; from then on it stays fixed for this builder,
         * so every later key is handled as the first key's kind.
         */
        private Boolean eventTable;
        /**
         * Conditions joined by AND; while it is empty, appendAnd adds no leading AND.
         */
        private StringBuilder conditions = new StringBuilder();
        /**
         * Arguments in the order their ? placeholders were appended.
         */
        private List<Object> args = new ArrayList<>();
        private String eventId;

        /**
         * Normalized through EventNames.toEventId, the same conversion AppEventMapper applies when
         * storing, so the id matches stored rows.
         */
        public Builder withEventId(String eventId) {
            this.eventId = EventNames.toEventId(eventId);
            return this;
        }

        public Builder whereIn(String key, List<String> values) {
            addCondition(key, values, true);
            return this;
        }

        public Builder whereNotIn(String key, List<String> values) {
            addCondition(key, values, false);
            return this;
        }

        public Builder whereGreater(String key, List<String> values) {
            addComparison(key, values, ">");
            return this;
        }

        public Builder whereGreaterOrEqual(String key, List<String> values) {
            addComparison(key, values, ">=");
            return this;
        }

        public Builder whereLess(String key, List<String> values) {
            addComparison(key, values, "<");
            return this;
        }

        public Builder whereLessOrEqual(String key, List<String> values) {
            addComparison(key, values, "<=");
            return this;
        }

        /**
         * Only the first key counts; AppEventInfo.isColumn says whether it names an app_events
         * column (created, updated, count, event_id) or a data key.
         */
        private void resolveTableType(String key) {
            if (eventTable != null) {
                return;
            }

            eventTable = AppEventInfo.isColumn(key);
        }

        /**
         * Each value adds its own AND clause: whereGreater("count", [2, 5]) gives `count`>? AND
         * `count`>?, bound to 2 and 5.
         */
        private Builder addComparison(String key, List<String> values, String comparison) {
            resolveTableType(key);

            if (eventTable) {
                // On app_events, the INTEGER columns convert the bound text, so comparison
                // there is numeric.
                appendComparison(key, values, comparison);
            } else {
                appendAnd();
                conditions.append(DATA_ROW_OF_EVENT);
                appendKeyClause(key);
                // Here value is a TEXT column and the arguments are bound as strings, so the
                // comparison is by text: "10" > "9" is false.
                appendComparison("value", values, comparison);
                conditions.append(")");
            }
            return this;
        }

        /**
         * Example on the data table: whereIn("plan", [a, b]) gives event_id IN (SELECT event_id FROM
         * app_events_data WHERE key=? AND `value` IN (?, ?)), bound to plan, a and b. Each key has
         * its own row, so each condition looks for its own row of the event.
         */
        private Builder addCondition(String key,
                                     List<String> values,
                                     boolean membership) {

            resolveTableType(key);
            appendAnd();

            if (eventTable) {
                appendMembership(key, values, membership);
            } else {
                conditions.append(DATA_ROW_OF_EVENT);
                appendKeyClause(key);
                appendAnd();
                appendMembership("value", values, membership);
                conditions.append(")");
            }
            return this;
        }

        private void appendKeyClause(String key) {
            conditions.append("key")
                    .append("=")
                    .append("?");
            args.add(key);
        }

        private void appendComparison(String columnName,
                                      List<String> values,
                                      String comparison) {

            for (String value : values) {
                appendAnd();
                conditions.append(quoteIdentifier(columnName))
                        .append(comparison)
                        .append("?");
                args.add(value);
            }
        }

        private void appendMembership(String columnName,
                                      List<String> values,
                                      boolean membership) {
            // One value gives `value`=? or `value`!=?; more give IN or NOT IN with one ? per
            // value, e.g. three values give IN (?, ?, ?).
            if (values.size() == 1) {
                conditions.append(quoteIdentifier(columnName))
                        .append(membership ? "=" : "!=")
                        .append("?");
            } else {
                conditions.append(quoteIdentifier(columnName))
                        .append(membership ? " IN (" : " NOT IN (")
                        .append(String.join(SqlUtils.SEPARATOR, Collections.nCopies(values.size(), "?")))
                        .append(")");
            }
            args.addAll(values);
        }

        private static String quoteIdentifier(String name) {
            // Backticks inside the name are doubled so it stays one identifier: a`b becomes
            // `a``b`.
            return "`" + String.valueOf(name).replace("`", "``") + "`";
        }

        private void appendAnd() {
            if (conditions.length() > 0) {
                conditions.append(" AND ");
            }
        }

        public AppEventQuery build() {
            // eventTable is read here, so at least one condition must be added before build().
            final String tableName = eventTable ? "app_events" : "app_events_data";

            // The event id goes into the text as a quoted literal while condition values go
            // through args, e.g. id o'k becomes 'o''k'; when eventTable is false the count runs
            // over the event's data rows, so any positive count means a match.
            final String sb = "SELECT COUNT(*)" +
                    " FROM " +
                    tableName +
                    " WHERE " +
                    "event_id" +
                    "=" +
                    SqlUtils.quote(eventId) +
                    " AND " +
                    conditions +
                    ";";

            return new AppEventQuery(sb, args.toArray());
        }
    }
}
