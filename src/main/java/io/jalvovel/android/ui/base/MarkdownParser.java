/*
 * Splits post text into text and image tokens and renders them. stringToTokens first turns bare
 * http(s) URLs into markdown links or images, then cuts out each ![alt](url) as an image token,
 * using parenthesis counting so URLs containing parentheses stay whole. getText and getFirstImage
 * build a plain preview and a cover image from those tokens. loadMarkdownText renders each token
 * as a TextView or a Glide-loaded ImageView appended to a LinearLayout. loadTextWithUsers
 * separately turns @names into bold, clickable spans that open a profile.
 */
package io.jalvovel.android.ui.base;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import ru.noties.markwon.Markwon;

public class MarkdownParser {

    @NonNull
    private static String clearLinks(@NonNull String input) {
        Matcher matcher = Pattern.compile("\\[.*?]").matcher(input);
        StringBuilder sb = new StringBuilder();
        int prevIndex = 0;
        while (matcher.find()) {
            int start = matcher.start();
            if (start > prevIndex) {
                sb.append(input.substring(prevIndex, start));
                // prevIndex is moved to the bracket even if no link follows, so an unmatched
                // bracket is copied later as ordinary text.
                prevIndex = start;
            }
            int markdownEnd = matcher.end();
            if (markdownEnd < input.length() && input.charAt(markdownEnd) == '(') {
                int linkIndex = markdownEnd + 1;
                int parenCount = 1;
                while (parenCount > 0 && linkIndex < input.length()) {
                    if (input.charAt(linkIndex) == '(') {
                        parenCount++;
                    } else if (input.charAt(linkIndex) == ')') {
                        parenCount--;
                    }
                    linkIndex++;
                }
                if (parenCount == 0) {
                    // The substring drops the enclosing brackets, keeping only the label.
                    sb.append(input.substring(start + 1, markdownEnd - 1));
                    prevIndex = linkIndex;
                }
            }
        }
        if (prevIndex < input.length()) {
            sb.append(input.substring(prevIndex));
        }
        return sb.toString();
    }

    @NonNull
    public static String getText(List<Token> tokens) {
        StringBuilder sb = new StringBuilder();
        for (Token token : tokens) {
            if (token.isForText()) {
                sb.append(clearLinks(token.getContent()));
            }
        }
        // Only newlines are trimmed from the ends; spaces and other whitespace are kept.
        while (sb.length() > 0 && sb.charAt(0) == '\n') {
            sb.deleteCharAt(0);
        }
        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Nullable
    public static String getFirstImage(List<Token> tokens) {
        for (Token token : tokens) {
            if (token.isForImage()) {
                return token.getContent();
            }
        }
        return null;
    }

    private static final List<String> IMAGE_SUFFIX = Arrays.asList(
            "png", "jpg", "jpeg", "gif", "svg"
    );

    private static String markdownLinkifyText(@NonNull String description) {
        StringBuilder sb = new StringBuilder();
        Matcher tagMatcher = Pattern.compile("https?://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{2,256}\\.[a-z0-9]{2,6}\\b" +
                "([-a-zA-Z0-9@:%_+.~#?&/=*]*)").matcher(description);

        int lastIndex = 0;
        while (tagMatcher.find()) {
            int matchStart = tagMatcher.start();
            if (matchStart > lastIndex) {
                sb.append(description.substring(lastIndex, matchStart));
            }
            lastIndex = tagMatcher.end();

            String urlString = description.substring(matchStart, lastIndex);

            // Check if markdown
            boolean isMarkdown = false;
            // A URL directly after '(' or '[' is taken to be inside existing markdown and is
            // copied unchanged, so it is not wrapped twice.
            if (matchStart > 0 && (description.charAt(matchStart - 1) == '(' || description.charAt(matchStart - 1) == '[')) {
                isMarkdown = true;
            }

            if (isMarkdown) {
                sb.append(urlString);
                continue;
            }

            String suffix = urlString.substring(urlString.lastIndexOf('.') + 1);
            suffix = suffix.toLowerCase();

            if (IMAGE_SUFFIX.contains(suffix)) {
                sb.append(String.format("![](%s)", urlString));
            } else {
                sb.append(String.format("[%s](%s)", urlString, urlString));
            }
        }

        if (lastIndex < description.length()) {
            sb.append(description.substring(lastIndex));
        }
        return sb.toString();
    }

    @NonNull
    public static List<Token> stringToTokens(@NonNull String description) {
        // Linkifying runs first so that bare image URLs become ![](url) and are then split out as
        // image tokens below.
        description = markdownLinkifyText(description);

        List<Token> tokens = new ArrayList<>();
        Matcher matcher = Pattern.compile("!\\[.*?]").matcher(description);
        int prevIndex = 0;
        while (matcher.find()) {
            int start = matcher.start();
            if (start > prevIndex) {
                tokens.add(Token.newInstanceForText(description.substring(prevIndex, start)));
                prevIndex = start;
            }
            int markdownEnd = matcher.end();
            if (markdownEnd < description.length() && description.charAt(markdownEnd) == '(') {
                int linkIndex = markdownEnd + 1;
                int parenCount = 1;
                // Counting nested parentheses finds the matching ")" even when the URL itself
                // contains parentheses; if the text ends first, parenCount stays above zero and no
                // image token is made.
                while (parenCount > 0 && linkIndex < description.length()) {
                    if (description.charAt(linkIndex) == '(') {
                        parenCount++;
                    } else if (description.charAt(linkIndex) == ')') {
                        parenCount--;
                    }
                    linkIndex++;
                }
                if (parenCount == 0) {
                    // Only the URL between the parentheses is kept; alt text is dropped, so "a
                    // ![x](u.png) b" yields text "a ", image "u.png" and text " b".
                    tokens.add(Token.newInstanceForImage(description.substring(markdownEnd + 1, linkIndex - 1)));
                    prevIndex = linkIndex;
                }
            }
        }
        if (prevIndex < description.length()) {
            tokens.add(Token.newInstanceForText(description.substring(prevIndex)));
        }
        return tokens;
    }

    public static void loadTextWithUsers(@NonNull TextView userIncludedTitle, @NonNull String title,
                                         boolean includesMarkdown) {

        // Group 1 is the name without "@", which is what is shown when includesMarkdown is true;
        // otherwise the whole match, "@" included, is shown.
        Pattern usersPattern = Pattern.compile("@([\\w.-]+)");
        Matcher usersMatcher = usersPattern.matcher(title);

        List<UserSpan> userSpans = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int prevIndex = 0;
        while (usersMatcher.find()) {
            if (usersMatcher.start() > prevIndex) {
                sb.append(title.substring(prevIndex, usersMatcher.start()));
            }
            // The start is taken from the rebuilt string before appending, so span offsets stay
            // correct when the "@" has been dropped.
            UserSpan span = UserSpan.builder()
                    .start(sb.length())
                    .content(usersMatcher.group(includesMarkdown ? 1 : 0))
                    .build();
            userSpans.add(span);
            sb.append(span.content);
            prevIndex = usersMatcher.end();
        }
        if (prevIndex < title.length()) {
            sb.append(title.substring(prevIndex));
        }

        SpannableString spannableString = new SpannableString(sb.toString());
        for (final UserSpan userSpan : userSpans) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Strips a leading "@" if present, so both display forms resolve to the same
                    // account name.
                    Account account = Account.builder().name(userSpan.content.replaceFirst("^@", "")).build();
                    UIUtils.startProfileActivity(view.getContext(), account);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(userIncludedTitle.getContext().getResources().getColor(R.color.post_body));
                }
            }, userSpan.start, userSpan.start + userSpan.content.length(), 0);

            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    userSpan.start, userSpan.start + userSpan.content.length(), 0);
        }

        userIncludedTitle.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the names
        // would not respond to clicks.
        userIncludedTitle.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void loadMarkdownText(@NonNull Context context, @NonNull LinearLayout post,
                                        @NonNull String markdownText) {
        int bottomSpace = context.getResources().getDimensionPixelSize(R.dimen.spacing_medium_small);
        // One LayoutParams instance, with a bottom margin for spacing, is shared by every view
        // added below.
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(0, 0, 0, bottomSpace);

        for (Token token : stringToTokens(markdownText)) {
            if (token.isForText()) {
                TextView textView = new TextView(context);
                textView.setLayoutParams(textLayoutParams);
                // The dimension is already in pixels, so the size is set in px to avoid scaling it
                // a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.text_size_medium));

                textView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.post_body, null));
                Markwon.setMarkdown(textView, token.getContent());

                post.addView(textView);
            } else if (token.isForImage()) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(textLayoutParams);
                GlideApp.with(context)
                        .load(token.getContent())
                        .into(imageView);
                post.addView(imageView);
            }
        }
    }

    /**
     * A piece of post content: either markdown text to render or an image URL to load.
     */
    public static class Token {

        private static final int TYPE_TEXT = 0;
        private static final int TYPE_IMG = 1;

        private int type;
        private String content;

        private Token(int type, @NonNull String content) {
            this.type = type;
            this.content = content;
        }

        static Token newInstanceForText(@NonNull String content) {
            return new Token(TYPE_TEXT, content);
        }

        static Token newInstanceForImage(@NonNull String content) {
            return new Token(TYPE_IMG, content);
        }

        public boolean isForText() {
            return type == TYPE_TEXT;
        }

        public boolean isForImage() {
            return type == TYPE_IMG;
        }

        @NonNull
        public String getContent() {
            return content;
        }
    }

    /**
     * Records where a displayed user name begins in the rebuilt string and the exact text shown
     * there, from which the span end is derived.
     */
    @EqualsAndHashCode
    @ToString
    @Getter
    @Builder(builderClassName = "UserSpanBuilder")
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    private static final class UserSpan {

        private final int start;
        private final String content;
    }
}
