/*
 * Turns post markdown into display pieces. stringToTokens first rewrites bare URLs into markdown
 * links or images, then splits the result into text, image and linked-image tokens. getText and
 * getFirstImage read back from such a token list, and getText uses clearLinks to strip link syntax
 * from text. loadTextWithUsers separately turns each @name in plain text into a bold, clickable
 * link to that account's profile.
 */
package io.jalvovel.android.ui.base.markdown;

import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import io.jalvovel.android.R;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.utils.StringUtils;
import io.jalvovel.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Builder;
import lombok.Value;

public class MarkdownParser {

  /**
   * Lowercase path suffixes that make a bare URL count as an image in isImageLink.
   */
  private static final List<String> IMAGE_SUFFIX = Arrays.asList("png", "jpg", "jpeg", "gif", "svg");

  /**
   * Clean up markdown links (e.g. [foo](https://www.google.com) -> foo
   */
  @NonNull
  private static String clearLinks(@NonNull String text) {
    Pattern linkPattern = Pattern.compile("\\[.*?]");
    Matcher matcher = linkPattern.matcher(text);
    int lastIndex = 0;
    StringBuilder sb = new StringBuilder();
    while (matcher.find()) {
      int linkTextStart = matcher.start();

      //find for the end of link target
      int linkTextEnd = matcher.end();
      if (linkTextEnd >= text.length() || text.charAt(linkTextEnd) != '(') {
        continue;
      }
      int searchingIndex = linkTextEnd + 1;
      //support one level bracket pairs
      int bracketCounter = 1;
      // Counts nested parentheses so a target like "(a_(b))" ends at its outer ')'; searchingIndex
      // finishes one past that character.
      while (bracketCounter > 0 && searchingIndex < text.length()) {
        if (text.charAt(searchingIndex) == '(') {
          bracketCounter++;
        } else if (text.charAt(searchingIndex) == ')') {
          bracketCounter--;
        }
        searchingIndex++;
      }
      if (bracketCounter != 0) {
        continue;
      }
      if (linkTextStart > lastIndex) {
        //append text before the link
        sb.append(text.substring(lastIndex, linkTextStart));
      }
      linkTextStart++;
      linkTextEnd--;
      sb.append(text.substring(linkTextStart, linkTextEnd));
      lastIndex = searchingIndex;
    }
    if (lastIndex < text.length()) {
      sb.append(text.substring(lastIndex));
    }
    return sb.toString();
  }

  @NonNull
  public static String getText(List<MarkdownToken> tokens) {
    StringBuilder sb = new StringBuilder();
    for (MarkdownToken token : tokens) {
      // Image and linked-image tokens add nothing; each non-empty text token is followed by a
      // blank line.
      if (token.isForText()) {
        String tokenText = clearLinks(token.getContent()).trim();
        tokenText = StringUtils.trimNewline(tokenText);
        if (!TextUtils.isEmpty(tokenText)) {
          sb.append(tokenText).append("\n\n");
        }
      }
    }
    //trim the ending
    while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n') {
      sb.deleteCharAt(sb.length() - 1);
    }
    return sb.toString();
  }

  @Nullable
  public static String getFirstImage(List<MarkdownToken> tokens) {
    for (MarkdownToken token : tokens) {
      // Returns the content of the first token whose isForImage is true, or null when there is
      // none.
      if (token.isForImage()) {
        return token.getContent();
      }
    }
    return null;
  }

  /**
   * Splits a markdown string into text, image and clickable image tokens
   */
  @NonNull
  public static List<MarkdownToken> stringToTokens(@NonNull String text) {
    if (text == null) {
      return new ArrayList<>();
    }
    // Bare URLs are wrapped first, so a plain image URL in the text also becomes an image token.
    String formatedText = markdownFormatLinks(text);

    Pattern linkPattern = Pattern.compile("!\\[.*?]");
    Matcher matcher = linkPattern.matcher(formatedText);
    int lastIndex = 0;
    List<MarkdownToken> tokens = new ArrayList<>();
    // Example: "Hi ![a](u.png) bye" matches "![a]" at 3 and the target scan ends at 14. This gives
    // text "Hi", image "u.png", and then the rest, " bye", as the trailing text token.
    while (matcher.find()) {
      int linkTextEnd = matcher.end();
      if (linkTextEnd >= formatedText.length() || formatedText.charAt(linkTextEnd) != '(') {
        continue;
      }
      int searchingIndex = linkTextEnd + 1;
      String linkTarget;
      //support one level bracket pairs
      int bracketCounter = 1;
      while (bracketCounter > 0 && searchingIndex < formatedText.length()) {
        if (formatedText.charAt(searchingIndex) == '(') {
          bracketCounter++;
        } else if (formatedText.charAt(searchingIndex) == ')') {
          bracketCounter--;
        }
        searchingIndex++;
      }
      if (bracketCounter != 0) {
        continue;
      }

      linkTarget = formatedText.substring(linkTextEnd + 1, searchingIndex - 1);

      //parse "[![foo](https://bar)](https://www.google.com)"
      int leftToken = matcher.start();
      int rightToken = searchingIndex;
      // A linked image needs '[' just before "![" and "](" right after the image's ')'; the outer
      // target is then scanned the same way.
      if (leftToken > 0 && formatedText.charAt(leftToken - 1) == '['
              && rightToken < formatedText.length() - 1 && formatedText.charAt(rightToken) == ']'
              && formatedText.charAt(rightToken + 1) == '(') {
        searchingIndex = rightToken + 2;
        //support one level bracket pairs
        bracketCounter = 1;
        while (bracketCounter > 0 && searchingIndex < formatedText.length()) {
          if (formatedText.charAt(searchingIndex) == '(') {
            bracketCounter++;
          } else if (formatedText.charAt(searchingIndex) == ')') {
            bracketCounter--;
          }
          searchingIndex++;
        }
        if (bracketCounter != 0) {
          continue;
        }

        // Steps back over the '[' so it is not left in the preceding text token.
        leftToken--;
        if (leftToken > lastIndex) {
          // Text between images has its newlines and spaces trimmed and is dropped if empty.
          String textToken = StringUtils.trimNewline(formatedText.substring(lastIndex, leftToken));
          textToken = textToken.trim();
          if (!TextUtils.isEmpty(textToken)) {
            tokens.add(MarkdownToken.newInstanceForText(textToken));
          }
        }
        tokens.add(MarkdownToken.newInstanceForClickableImage(linkTarget, formatedText.substring(rightToken + 2, searchingIndex - 1)));
        lastIndex = searchingIndex;
        continue;
      }
      if (leftToken > lastIndex) {
        String textToken = StringUtils.trimNewline(formatedText.substring(lastIndex, leftToken));
        textToken = textToken.trim();
        if (!TextUtils.isEmpty(textToken)) {
          tokens.add(MarkdownToken.newInstanceForText(textToken));
        }
      }
      tokens.add(MarkdownToken.newInstanceForImage(linkTarget));
      // rightToken equals searchingIndex here, so parsing resumes right after the image's ')'.
      lastIndex = rightToken;
    }
    if (lastIndex < formatedText.length()) {
      // The tail after the last image is only passed through trimNewline, not trim, and is added
      // without the emptiness check used above.
      tokens.add(MarkdownToken.newInstanceForText(StringUtils.trimNewline(formatedText.substring(lastIndex))));
    }
    return tokens;
  }

  public static void loadTextWithUsers(@NonNull TextView textView, @NonNull String text, boolean hasAt) {
    // A mention is '@' followed by letters, digits, '_', '.' or '-', so in "@bob." the trailing
    // period is part of the match.
    Pattern usernamePattern = Pattern.compile("@([\\w.-]+)");
    Matcher matcher = usernamePattern.matcher(text);
    List<UserSpan> userSpans = new ArrayList<>();
    int lastIndex = 0;
    StringBuilder sb = new StringBuilder();
    while (matcher.find()) {
      if (matcher.start() > lastIndex) {
        sb.append(text.substring(lastIndex, matcher.start()));
      }
      // start is the offset in the rebuilt text sb, not in the input, because dropping '@' shifts
      // later offsets. When hasAt is true, group 1 writes the name without '@'; otherwise the
      // whole match keeps it. Example: "hi @bob" with hasAt true becomes "hi bob", with a span at
      // 3 of length 3.
      UserSpan userSpan = UserSpan.builder()
              .start(sb.length())
              .content(matcher.group(hasAt ? 1 : 0))
              .build();
      userSpans.add(userSpan);
      sb.append(userSpan.getContent());
      lastIndex = matcher.end();
    }
    if (lastIndex < text.length()) {
      sb.append(text.substring(lastIndex));
    }

    SpannableString ss = new SpannableString(sb.toString());
    for (final UserSpan userSpan : userSpans) {
      ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          String name = userSpan.getContent();
          // Strips a leading '@' so both forms of content open the same profile name.
          if (name.startsWith("@")) {
            name = name.substring(1);
          }
          UIUtils.startProfileActivity(widget.getContext(), Account.builder().name(name).build());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          // Shows the mention in the body colour with no underline; bold comes from the separate
          // StyleSpan.
          ds.setUnderlineText(false);
          ds.setColor(textView.getContext().getResources().getColor(R.color.body));
        }
      };
      ss.setSpan(clickableSpan, userSpan.getStart(), userSpan.getStart() + userSpan.getContent().length(), 0);
      StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
      ss.setSpan(boldSpan, userSpan.getStart(), userSpan.getStart() + userSpan.getContent().length(), 0);
    }
    textView.setText(ss);
    // Without LinkMovementMethod the ClickableSpans would not receive taps.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private static String markdownFormatLinks(@NonNull String text) {
    if(text == null) {
      return "";
    }
    String urlPattern = "https?://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{2,256}\\.[a-z0-9]{2,6}\\b([-a-zA-Z0-9@:%_+.~#?&/=*]*)";
    Pattern linkPattern = Pattern.compile(urlPattern);
    Matcher matcher = linkPattern.matcher(text);
    StringBuilder sb = new StringBuilder();
    int lastIndex = 0;
    while (matcher.find()) {
      int start = matcher.start();
      if (start > lastIndex) {
        sb.append(text.substring(lastIndex, start));
      }
      lastIndex = matcher.end();
      String uri = text.substring(start, lastIndex);
      //(http://www.foo.com) or ![foo](http://www.foo.com/a.jpg)
      if ((start > 0 && text.charAt(start - 1) == '(')
              || (start > 0 && text.charAt(start - 1) == '[')) {
        // URLs already inside a markdown target or link text are copied unchanged so they are not
        // wrapped twice.
        sb.append(uri);
        continue;
      }
      if (isImageLink(uri)) {
        sb.append(String.format("![](%s)", uri));
      } else {
        sb.append(String.format("[%s](%s)", uri, uri));
      }
    }
    if (lastIndex < text.length()) {
      sb.append(text.substring(lastIndex));
    }
    return sb.toString();
  }

  private static boolean isImageLink(@NonNull String uri) {
    Uri parsedUri = Uri.parse(uri);
    String path = parsedUri.getPath();
    // Takes the text after the last '.' of the path and lowercases it, so "/p.JPG" yields "jpg"; a
    // path with no '.' is compared whole and does not match.
    String suffix = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    return IMAGE_SUFFIX.contains(suffix);
  }

  @Value
  @Builder
  private static class UserSpan {
    int start;
    String content;
  }
}
