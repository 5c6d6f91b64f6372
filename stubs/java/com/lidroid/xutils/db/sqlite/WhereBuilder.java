// Stands in for xUtils 2's WhereBuilder: an AND-joined WHERE clause whose values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * xUtils writes values into the clause; here each is ?, its value given by getArgs.
 */
public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        clause.append('"').append(columnName).append("\" ").append(op).append(" ?");
        args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
        return this;
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    @Override
    public String toString() {
        return clause.toString();
    }
}
