/*
 * Stand-in for the host platform: works out selectables (physicalid, type, attribute[X],
 * interface[X], from[REL].to.physicalid, ...) and where clauses (==, !=, <, >, <=, >=, ~~, &&,
 * ||, !, brackets) against the store.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import matrix.util.StringList;

public final class Selects {

    private Selects() {
    }

    public static String format(Date date) {
        return new SimpleDateFormat(Store.DATE_FORMAT, Locale.US).format(date);
    }

    /** The values of a selectable on an object; empty when it has none. */
    public static StringList bus(Store s, Store.Bus b, String sel) {
        StringList out = new StringList();
        if (b == null) {
            return out;
        }
        switch (sel) {
        // All four selectables give the same object id in this stub, whereas on the host platform
        // id, physicalid, logicalid and majorid are separate identifiers that need not be equal.
        case "physicalid": case "id": case "logicalid": case "majorid": out.add(b.id); return out;
        case "type": out.add(b.type); return out;
        case "name": out.add(b.name); return out;
        case "revision": case "majorrevision": out.add(b.revision); return out;
        case "vault": out.add(b.vault); return out;
        case "policy": out.add(b.policy); return out;
        case "owner": out.add(b.owner); return out;
        case "current": out.add(b.current); return out;
        case "originated": out.add(format(b.originated)); return out;
        case "modified": out.add(format(b.modified)); return out;
        // Project and organization both read the single project field in this stub, whereas on the
        // host platform they are separate basic properties that can hold different values.
        case "project": case "organization": out.add(b.project); return out;
        case "reserved": out.add(b.reservedBy.isEmpty() ? "FALSE" : "TRUE"); return out;
        case "reservedby": out.add(b.reservedBy); return out;
        case "interface": out.addAll(b.interfaces); return out;
        default:
        }
        if (sel.startsWith("attribute[")) {
            Store.AttrDef def = Store.find(s.attributesOf(b), bracket(sel));
            if (def != null) {
                out.add(s.value(b, def));
            }
        } else if (sel.startsWith("interface[")) {
            out.add(b.interfaces.contains(bracket(sel)) ? "TRUE" : "FALSE");
        } else if (sel.startsWith("from[") || sel.startsWith("to[")) {
            boolean from = sel.startsWith("from[");
            String rest = sel.substring(sel.indexOf(']') + 1);
            for (Store.Rel r : from ? s.relsFrom(b.id) : s.relsTo(b.id)) {
                if (!s.matches(r.type, bracket(sel))) {
                    continue;
                }
                if (rest.isEmpty()) {
                    out.add("True");
                } else {
                    out.addAll(rel(s, r, rest.substring(1)));
                }
            }
            if (rest.isEmpty() && out.isEmpty()) {
                out.add("False");
            }
        }
        return out;
    }

    /** The values of a selectable on a connection; to.X and from.X select on its ends. */
    public static StringList rel(Store s, Store.Rel r, String sel) {
        StringList out = new StringList();
        switch (sel) {
        case "physicalid": case "id": out.add(r.id); return out;
        case "type": case "name": out.add(r.type); return out;
        case "originated": out.add(format(r.originated)); return out;
        default:
        }
        if (sel.startsWith("to.")) {
            return bus(s, s.bus(r.to), sel.substring(3));
        } else if (sel.startsWith("from.")) {
            return bus(s, s.bus(r.from), sel.substring(5));
        } else if (sel.startsWith("attribute[")) {
            Store.AttrDef def = Store.find(s.relAttributes(r.type), bracket(sel));
            if (def != null) {
                out.add(s.value(r, def));
            }
        }
        return out;
    }

    /** The name between the first "[" and the last "]", as in attribute[Name].value. */
    static String bracket(String sel) {
        return sel.substring(sel.indexOf('[') + 1, sel.lastIndexOf(']'));
    }

    public static boolean where(Store s, Store.Bus b, String clause) {
        return clause == null || clause.isBlank() || new Where(clause, sel -> bus(s, b, sel)).parse();
    }

    public static boolean where(Store s, Store.Rel r, String clause) {
        return clause == null || clause.isBlank() || new Where(clause, sel -> rel(s, r, sel)).parse();
    }

    /** A recursive-descent reading of a where clause, evaluated as it is read. */
    private static final class Where {
        private final String text;
        private final Function<String, List<String>> select;
        private int pos;

        Where(String text, Function<String, List<String>> select) {
            this.text = text;
            this.select = select;
        }

        boolean parse() {
            boolean result = or();
            skip();
            if (pos < text.length()) {
                throw new IllegalArgumentException("where clause not understood at: " + text.substring(pos));
            }
            return result;
        }

        private boolean or() {
            boolean result = and();
            while (eat("||")) {
                result |= and();
            }
            return result;
        }

        private boolean and() {
            boolean result = unary();
            while (eat("&&")) {
                result &= unary();
            }
            return result;
        }

        private boolean unary() {
            if (eat("!")) {
                return !unary();
            }
            if (eat("(")) {
                boolean result = or();
                if (!eat(")")) {
                    throw new IllegalArgumentException("missing ) in where clause: " + text);
                }
                return result;
            }
            List<String> values = select.apply(word());
            String op = operator();
            String right = literal();
            for (String value : values) {
                if (compare(value, op, right)) {
                    return true;
                }
            }
            return values.isEmpty() && compare("", op, right);
        }

        private void skip() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        private boolean eat(String token) {
            skip();
            if (text.startsWith(token, pos) && !(token.equals("!") && text.startsWith("!=", pos))) {
                pos += token.length();
                return true;
            }
            return false;
        }

        /** A selectable: runs to a blank or an operator, taking [...] whole. */
        private String word() {
            skip();
            int start = pos;
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (c == '[') {
                    pos = text.indexOf(']', pos) + 1;
                    if (pos == 0) throw new IllegalArgumentException("missing ] in where clause: " + text);
                    continue;
                }
                if (Character.isWhitespace(c) || "=!<>~()&|".indexOf(c) >= 0) break;
                pos++;
            }
            if (start == pos) throw new IllegalArgumentException("where clause not understood at: " + text.substring(start));
            return text.substring(start, pos);
        }

        private String operator() {
            for (String op : new String[] { "==", "!=", "<=", ">=", "!~~", "~~", "<", ">" }) {
                if (eat(op)) return op;
            }
            throw new IllegalArgumentException("missing operator in where clause: " + text);
        }

        private String literal() {
            skip();
            if (pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) {
                char quote = text.charAt(pos);
                int end = text.indexOf(quote, pos + 1);
                if (end < 0) throw new IllegalArgumentException("missing quote in where clause: " + text);
                String value = text.substring(pos + 1, end);
                pos = end + 1;
                return value;
            }
            int start = pos;
            while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && text.charAt(pos) != ')'
                    && !text.startsWith("&&", pos) && !text.startsWith("||", pos)) {
                pos++;
            }
            return text.substring(start, pos);
        }
    }

    static boolean compare(String value, String op, String literal) {
        switch (op) {
        case "==": return value.equals(literal);
        case "!=": return !value.equals(literal);
        case "~~": return value.toLowerCase(Locale.ROOT).matches(glob(literal));
        case "!~~": return !value.toLowerCase(Locale.ROOT).matches(glob(literal));
        default:
        }
        int c = order(value, literal);
        switch (op) {
        case "<": return c < 0;
        case ">": return c > 0;
        case "<=": return c <= 0;
        default: return c >= 0;
        }
    }

    private static String glob(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toLowerCase(Locale.ROOT).toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        return regex.toString();
    }

    /** Compares as dates when both are dates, as numbers when both are numbers, else as text. */
    private static int order(String a, String b) {
        Date da = date(a), db = date(b);
        if (da != null && db != null) return da.compareTo(db);
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private static Date date(String text) {
        for (String pattern : new String[] { Store.DATE_FORMAT, "MM/dd/yyyy" }) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
