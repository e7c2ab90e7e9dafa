// Stand-in for the Copilot cloud SDK (not served by any registry): one rule of the password policy; isValid checks a password against it.
package com.copilot.authentication.model.validation;

public class PasswordRule {

    public enum PasswordRuleId {
        MinimumLength,
        MaximumConsecutiveIdentical,
        Complexity_MinimumLowerCase,
        Complexity_MinimumUpperCase,
        Complexity_MinimumDigits,
        Complexity_MinimumSpecialChars
    }

    private final PasswordRuleId ruleId;
    private final int numericValue;

    public PasswordRule(PasswordRuleId ruleId, int numericValue) {
        this.ruleId = ruleId;
        this.numericValue = numericValue;
    }

    public PasswordRuleId getRuleId() {
        return ruleId;
    }

    public int getNumericValue() {
        return numericValue;
    }

    public boolean isValid(String password) {
        if (password == null) {
            return false;
        }
        switch (ruleId) {
            case MinimumLength:
                return password.length() >= numericValue;
            case MaximumConsecutiveIdentical:
                int run = 0;
                for (int i = 0; i < password.length(); i++) {
                    run = i > 0 && password.charAt(i) == password.charAt(i - 1) ? run + 1 : 1;
                    if (run > numericValue) {
                        return false;
                    }
                }
                return true;
            case Complexity_MinimumLowerCase:
                return count(password, ruleId) >= numericValue;
            case Complexity_MinimumUpperCase:
                return count(password, ruleId) >= numericValue;
            case Complexity_MinimumDigits:
                return count(password, ruleId) >= numericValue;
            case Complexity_MinimumSpecialChars:
                return count(password, ruleId) >= numericValue;
            default:
                return true;
        }
    }

    private static int count(String password, PasswordRuleId kind) {
        int n = 0;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            boolean match;
            switch (kind) {
                case Complexity_MinimumLowerCase:
                    match = Character.isLowerCase(c);
                    break;
                case Complexity_MinimumUpperCase:
                    match = Character.isUpperCase(c);
                    break;
                case Complexity_MinimumDigits:
                    match = Character.isDigit(c);
                    break;
                default:
                    match = !Character.isLetterOrDigit(c) && !Character.isWhitespace(c);
                    break;
            }
            if (match) {
                n++;
            }
        }
        return n;
    }
}
