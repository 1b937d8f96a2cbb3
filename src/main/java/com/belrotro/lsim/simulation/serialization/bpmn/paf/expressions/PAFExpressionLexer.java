package com.belrotro.lsim.simulation.serialization.bpmn.paf.expressions;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;

public class PAFExpressionLexer extends Lexer {
    public static final int EOF = -1;
    public static final int T__31 = 31;
    public static final int AND = 4;
    public static final int ARGLIST = 5;
    public static final int COLON = 6;
    public static final int COMMA = 7;
    public static final int DIVIDE = 8;
    public static final int EQUAL = 9;
    public static final int FUNCALL = 10;
    public static final int GE = 11;
    public static final int GT = 12;
    public static final int LE = 13;
    public static final int LPAREN = 14;
    public static final int LT = 15;
    public static final int Letter = 16;
    public static final int MINUS = 17;
    public static final int MOD = 18;
    public static final int MULT = 19;
    public static final int NCName = 20;
    public static final int NEWLINE = 21;
    public static final int NOT_EQUAL = 22;
    public static final int NUM_INT = 23;
    public static final int OR = 24;
    public static final int PLUS = 25;
    public static final int QNAME = 26;
    public static final int RPAREN = 27;
    public static final int STRING_LITERAL = 28;
    public static final int UNION = 29;
    public static final int WS = 30;

    public Lexer[] getDelegates() {
        return new Lexer[]{};
    }

    public PAFExpressionLexer() {
    }

    public PAFExpressionLexer(CharStream input) {
        this(input, new RecognizerSharedState());
    }

    public PAFExpressionLexer(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public String getGrammarFileName() {
        return "D:\\Dev\\Work\\Java\\antlr\\PAF3\\PAFExpression.g";
    }

    public final void mT__31() throws RecognitionException {
        try {
            int _type = T__31;
            int _channel = Token.DEFAULT_CHANNEL;

            match('.');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    public final void mUNION() throws RecognitionException {
        try {
            int _type = UNION;
            int _channel = Token.DEFAULT_CHANNEL;

            match('|');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR start "PLUS"
    public final void mPLUS() throws RecognitionException {
        try {
            int _type = PLUS;
            int _channel = Token.DEFAULT_CHANNEL;

            match('+');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "PLUS"

    // $ANTLR start "MINUS"
    public final void mMINUS() throws RecognitionException {
        try {
            int _type = MINUS;
            int _channel = Token.DEFAULT_CHANNEL;

            match('-');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "MINUS"

    // $ANTLR start "MULT"
    public final void mMULT() throws RecognitionException {
        try {
            int _type = MULT;
            int _channel = Token.DEFAULT_CHANNEL;

            match('*');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "MULT"

    // $ANTLR start "DIVIDE"
    public final void mDIVIDE() throws RecognitionException {
        try {
            int _type = DIVIDE;
            int _channel = Token.DEFAULT_CHANNEL;

            match("div");


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "DIVIDE"

    // $ANTLR start "EQUAL"
    public final void mEQUAL() throws RecognitionException {
        try {
            int _type = EQUAL;
            int _channel = Token.DEFAULT_CHANNEL;

            match('=');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "EQUAL"

    // $ANTLR start "NOT_EQUAL"
    public final void mNOT_EQUAL() throws RecognitionException {
        try {
            int _type = NOT_EQUAL;
            int _channel = Token.DEFAULT_CHANNEL;

            match("!=");


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "NOT_EQUAL"

    // $ANTLR start "LT"
    public final void mLT() throws RecognitionException {
        try {
            int _type = LT;
            int _channel = Token.DEFAULT_CHANNEL;

            match('<');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "LT"

    // $ANTLR start "LE"
    public final void mLE() throws RecognitionException {
        try {
            int _type = LE;
            int _channel = Token.DEFAULT_CHANNEL;

            match("<=");


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "LE"

    // $ANTLR start "GT"
    public final void mGT() throws RecognitionException {
        try {
            int _type = GT;
            int _channel = Token.DEFAULT_CHANNEL;

            match('>');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "GT"

    // $ANTLR start "GE"
    public final void mGE() throws RecognitionException {
        try {
            int _type = GE;
            int _channel = Token.DEFAULT_CHANNEL;

            match(">=");


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "GE"

    // $ANTLR start "AND"
    public final void mAND() throws RecognitionException {
        try {
            int _type = AND;
            int _channel = Token.DEFAULT_CHANNEL;

            match("and");


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "AND"

    // $ANTLR start "OR"
    public final void mOR() throws RecognitionException {
        try {
            int _type = OR;
            int _channel = Token.DEFAULT_CHANNEL;

            match("or");


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "OR"

    // $ANTLR start "MOD"
    public final void mMOD() throws RecognitionException {
        try {
            int _type = MOD;
            int _channel = Token.DEFAULT_CHANNEL;

            match("mod");


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "MOD"

    // $ANTLR start "COMMA"
    public final void mCOMMA() throws RecognitionException {
        try {
            int _type = COMMA;
            int _channel = Token.DEFAULT_CHANNEL;

            match(',');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "COMMA"

    // $ANTLR start "COLON"
    public final void mCOLON() throws RecognitionException {
        try {
            int _type = COLON;
            int _channel = Token.DEFAULT_CHANNEL;

            match(':');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "COLON"

    // $ANTLR start "LPAREN"
    public final void mLPAREN() throws RecognitionException {
        try {
            int _type = LPAREN;
            int _channel = Token.DEFAULT_CHANNEL;

            match('(');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "LPAREN"

    // $ANTLR start "RPAREN"
    public final void mRPAREN() throws RecognitionException {
        try {
            int _type = RPAREN;
            int _channel = Token.DEFAULT_CHANNEL;

            match(')');


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "RPAREN"

    // $ANTLR start "Letter"
    public final void mLetter() throws RecognitionException {
        try {
            int _type = Letter;
            int _channel = Token.DEFAULT_CHANNEL;

            if (input.LA(1) == '$' || (input.LA(1) >= 'A' && input.LA(1) <= 'Z') || input.LA(1) == '_' || (input.LA(1) >= 'a' && input.LA(1) <= 'z') || (input.LA(1) >= 192 && input.LA(1) <= 214) || (input.LA(1) >= 216 && input.LA(1) <= 246) || (input.LA(1) >= 248 && input.LA(1) <= 8191) || (input.LA(1) >= 12352 && input.LA(1) <= 12687) || (input.LA(1) >= 13056 && input.LA(1) <= 13183) || (input.LA(1) >= 13312 && input.LA(1) <= 15661) || (input.LA(1) >= 19968 && input.LA(1) <= 40959) || (input.LA(1) >= 63744 && input.LA(1) <= 64255)) {
                input.consume();
            } else {
                MismatchedSetException mse = new MismatchedSetException(null, input);
                recover(mse);
                throw mse;
            }

            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "Letter"

    // $ANTLR start "NEWLINE"
    public final void mNEWLINE() throws RecognitionException {
        try {
            int _type = NEWLINE;
            int _channel = Token.DEFAULT_CHANNEL;

            {
                int alt1 = 2;
                int LA1_0 = input.LA(1);

                if (LA1_0 == '\r') {
                    alt1 = 1;
                }
                switch (alt1) {
                    case 1:
                        match('\r');
                        break;

                }


                match('\n');

            }

            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "NEWLINE"

    // $ANTLR start "NCName"
    public final void mNCName() throws RecognitionException {
        try {
            int _type = NCName;
            int _channel = Token.DEFAULT_CHANNEL;

            mLetter();


            loop2:
            while (true) {
                int alt2 = 2;
                int LA2_0 = input.LA(1);

                if ((LA2_0 == '$' || (LA2_0 >= '-' && LA2_0 <= '.') || (LA2_0 >= '0' && LA2_0 <= '9') || (LA2_0 >= 'A' && LA2_0 <= 'Z') || LA2_0 == '_' || (LA2_0 >= 'a' && LA2_0 <= 'z') || (LA2_0 >= 192 && LA2_0 <= 214) || (LA2_0 >= 216 && LA2_0 <= 246) || (LA2_0 >= 248 && LA2_0 <= 8191) || (LA2_0 >= 12352 && LA2_0 <= 12687) || (LA2_0 >= 13056 && LA2_0 <= 13183) || (LA2_0 >= 13312 && LA2_0 <= 15661) || (LA2_0 >= 19968 && LA2_0 <= 40959) || (LA2_0 >= 63744 && LA2_0 <= 64255))) {
                    alt2 = 1;
                }


                switch (alt2) {
                    case 1:

                        if (input.LA(1) == '$' || (input.LA(1) >= '-' && input.LA(1) <= '.') || (input.LA(1) >= '0' && input.LA(1) <= '9') || (input.LA(1) >= 'A' && input.LA(1) <= 'Z') || input.LA(1) == '_' || (input.LA(1) >= 'a' && input.LA(1) <= 'z') || (input.LA(1) >= 192 && input.LA(1) <= 214) || (input.LA(1) >= 216 && input.LA(1) <= 246) || (input.LA(1) >= 248 && input.LA(1) <= 8191) || (input.LA(1) >= 12352 && input.LA(1) <= 12687) || (input.LA(1) >= 13056 && input.LA(1) <= 13183) || (input.LA(1) >= 13312 && input.LA(1) <= 15661) || (input.LA(1) >= 19968 && input.LA(1) <= 40959) || (input.LA(1) >= 63744 && input.LA(1) <= 64255)) {
                            input.consume();
                        } else {
                            MismatchedSetException mse = new MismatchedSetException(null, input);
                            recover(mse);
                            throw mse;
                        }
                        break;

                    default:
                        break loop2;
                }
            }


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "NCName"

    // $ANTLR start "NUM_INT"
    public final void mNUM_INT() throws RecognitionException {
        try {
            int _type = NUM_INT;
            int _channel = Token.DEFAULT_CHANNEL;

            int cnt3 = 0;
            loop3:
            while (true) {
                int alt3 = 2;
                int LA3_0 = input.LA(1);

                if (((LA3_0 >= '0' && LA3_0 <= '9'))) {
                    alt3 = 1;
                }


                switch (alt3) {
                    case 1:

                        if ((input.LA(1) >= '0' && input.LA(1) <= '9')) {
                            input.consume();
                        } else {
                            MismatchedSetException mse = new MismatchedSetException(null, input);
                            recover(mse);
                            throw mse;
                        }
                        break;

                    default:
                        if (cnt3 >= 1) break loop3;
                        EarlyExitException eee = new EarlyExitException(3, input);
                        throw eee;
                }
                cnt3++;
            }


            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "NUM_INT"

    // $ANTLR start "STRING_LITERAL"
    public final void mSTRING_LITERAL() throws RecognitionException {
        try {
            int _type = STRING_LITERAL;
            int _channel = Token.DEFAULT_CHANNEL;

            int alt6 = 2;
            int LA6_0 = input.LA(1);

            if ((LA6_0 == '\"')) {
                alt6 = 1;
            } else if ((LA6_0 == '\'')) {
                alt6 = 2;
            } else {
                NoViableAltException nvae =
                        new NoViableAltException("", 6, 0, input);

                throw nvae;
            }
            switch (alt6) {
                case 1:
                    match('\"');


                    loop4:
                    while (true) {
                        int alt4 = 2;
                        int LA4_0 = input.LA(1);

                        if (((LA4_0 >= '\u0000' && LA4_0 <= '!') || (LA4_0 >= '#' && LA4_0 <= '\uFFFF'))) {
                            alt4 = 1;
                        }


                        switch (alt4) {
                            case 1:

                                if ((input.LA(1) >= '\u0000' && input.LA(1) <= '!') || (input.LA(1) >= '#' && input.LA(1) <= '\uFFFF')) {
                                    input.consume();
                                } else {
                                    MismatchedSetException mse = new MismatchedSetException(null, input);
                                    recover(mse);
                                    throw mse;
                                }
                                break;

                            default:
                                break loop4;
                        }
                    }


                    match('\"');

                    break;
                case 2:

                    match('\'');


                    loop5:
                    while (true) {
                        int alt5 = 2;
                        int LA5_0 = input.LA(1);

                        if (((LA5_0 >= '\u0000' && LA5_0 <= '&') || (LA5_0 >= '(' && LA5_0 <= '\uFFFF'))) {
                            alt5 = 1;
                        }


                        switch (alt5) {
                            case 1:

                                if ((input.LA(1) >= '\u0000' && input.LA(1) <= '&') || (input.LA(1) >= '(' && input.LA(1) <= '\uFFFF')) {
                                    input.consume();
                                } else {
                                    MismatchedSetException mse = new MismatchedSetException(null, input);
                                    recover(mse);
                                    throw mse;
                                }
                                break;

                            default:
                                break loop5;
                        }
                    }


                    match('\'');

                    break;

            }
            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "STRING_LITERAL"

    // $ANTLR start "WS"
    public final void mWS() throws RecognitionException {
        try {
            int _type = WS;
            int _channel = Token.DEFAULT_CHANNEL;

            {

                int cnt7 = 0;
                loop7:
                while (true) {
                    int alt7 = 2;
                    int LA7_0 = input.LA(1);

                    if ((LA7_0 == '\t' || LA7_0 == ' ')) {
                        alt7 = 1;
                    }


                    switch (alt7) {
                        case 1:

                            if (input.LA(1) == '\t' || input.LA(1) == ' ') {
                                input.consume();
                            } else {
                                MismatchedSetException mse = new MismatchedSetException(null, input);
                                recover(mse);
                                throw mse;
                            }
                            break;

                        default:
                            if (cnt7 >= 1) break loop7;
                            EarlyExitException eee = new EarlyExitException(7, input);
                            throw eee;
                    }
                    cnt7++;
                }

                skip();

            }

            state.type = _type;
            state.channel = _channel;
        } finally {
        }
    }

    // $ANTLR end "WS"

    // Picks the next token rule from up to four characters of lookahead.
    @Override
    public void mTokens() throws RecognitionException {
        int alt8 = 25;
        int LA8_0 = input.LA(1);

        if (LA8_0 == '.') {
            alt8 = 1;
        } else if (LA8_0 == '|') {
            alt8 = 2;
        } else if (LA8_0 == '+') {
            alt8 = 3;
        } else if (LA8_0 == '-') {
            alt8 = 4;
        } else if (LA8_0 == '*') {
            alt8 = 5;
        } else if (LA8_0 == 'd') {
            int LA8_1 = input.LA(2);
            if (LA8_1 == 'i') {
                if (input.LA(3) == 'v') {
                    int LA8_3 = input.LA(4);
                    if (LA8_3 != '$' && (LA8_3 < '-' || LA8_3 > '.') && (LA8_3 < '0' || LA8_3 > '9') && (LA8_3 < 'A' || LA8_3 > 'Z') && LA8_3 != '_'
                            && (LA8_3 < 'a' || LA8_3 > 'z') && (LA8_3 < 192 || LA8_3 > 214) && (LA8_3 < 216 || LA8_3 > 246)
                            && (LA8_3 < 248 || LA8_3 > 8191) && (LA8_3 < 12352 || LA8_3 > 12687) && (LA8_3 < 13056 || LA8_3 > 13183)
                            && (LA8_3 < 13312 || LA8_3 > 15661) && (LA8_3 < 19968 || LA8_3 > 40959) && (LA8_3 < 63744 || LA8_3 > 64255)) {
                        alt8 = 6;
                    } else {
                        alt8 = 22;
                    }
                } else {
                    alt8 = 22;
                }
            } else if (LA8_1 != '$' && (LA8_1 < '-' || LA8_1 > '.') && (LA8_1 < '0' || LA8_1 > '9') && (LA8_1 < 'A' || LA8_1 > 'Z') && LA8_1 != '_'
                    && (LA8_1 < 'a' || LA8_1 > 'h') && (LA8_1 < 'j' || LA8_1 > 'z') && (LA8_1 < 192 || LA8_1 > 214)
                    && (LA8_1 < 216 || LA8_1 > 246) && (LA8_1 < 248 || LA8_1 > 8191) && (LA8_1 < 12352 || LA8_1 > 12687)
                    && (LA8_1 < 13056 || LA8_1 > 13183) && (LA8_1 < 13312 || LA8_1 > 15661) && (LA8_1 < 19968 || LA8_1 > 40959)
                    && (LA8_1 < 63744 || LA8_1 > 64255)) {
                alt8 = 20;
            } else {
                alt8 = 22;
            }
        } else if (LA8_0 == '=') {
            alt8 = 7;
        } else if (LA8_0 == '!') {
            alt8 = 8;
        } else if (LA8_0 == '<') {
            if (input.LA(2) == '=') {
                alt8 = 10;
            } else {
                alt8 = 9;
            }
        } else if (LA8_0 == '>') {
            if (input.LA(2) == '=') {
                alt8 = 12;
            } else {
                alt8 = 11;
            }
        } else if (LA8_0 == 'a') {
            int LA8_1 = input.LA(2);
            if (LA8_1 == 'n') {
                if (input.LA(3) == 'd') {
                    int LA8_3 = input.LA(4);
                    if (LA8_3 != '$' && (LA8_3 < '-' || LA8_3 > '.') && (LA8_3 < '0' || LA8_3 > '9') && (LA8_3 < 'A' || LA8_3 > 'Z') && LA8_3 != '_'
                            && (LA8_3 < 'a' || LA8_3 > 'z') && (LA8_3 < 192 || LA8_3 > 214) && (LA8_3 < 216 || LA8_3 > 246)
                            && (LA8_3 < 248 || LA8_3 > 8191) && (LA8_3 < 12352 || LA8_3 > 12687) && (LA8_3 < 13056 || LA8_3 > 13183)
                            && (LA8_3 < 13312 || LA8_3 > 15661) && (LA8_3 < 19968 || LA8_3 > 40959) && (LA8_3 < 63744 || LA8_3 > 64255)) {
                        alt8 = 13;
                    } else {
                        alt8 = 22;
                    }
                } else {
                    alt8 = 22;
                }
            } else if (LA8_1 != '$' && (LA8_1 < '-' || LA8_1 > '.') && (LA8_1 < '0' || LA8_1 > '9') && (LA8_1 < 'A' || LA8_1 > 'Z') && LA8_1 != '_'
                    && (LA8_1 < 'a' || LA8_1 > 'm') && (LA8_1 < 'o' || LA8_1 > 'z') && (LA8_1 < 192 || LA8_1 > 214)
                    && (LA8_1 < 216 || LA8_1 > 246) && (LA8_1 < 248 || LA8_1 > 8191) && (LA8_1 < 12352 || LA8_1 > 12687)
                    && (LA8_1 < 13056 || LA8_1 > 13183) && (LA8_1 < 13312 || LA8_1 > 15661) && (LA8_1 < 19968 || LA8_1 > 40959)
                    && (LA8_1 < 63744 || LA8_1 > 64255)) {
                alt8 = 20;
            } else {
                alt8 = 22;
            }
        } else if (LA8_0 == 'o') {
            int LA8_1 = input.LA(2);
            if (LA8_1 == 'r') {
                int LA8_2 = input.LA(3);
                if (LA8_2 != '$' && (LA8_2 < '-' || LA8_2 > '.') && (LA8_2 < '0' || LA8_2 > '9') && (LA8_2 < 'A' || LA8_2 > 'Z') && LA8_2 != '_'
                        && (LA8_2 < 'a' || LA8_2 > 'z') && (LA8_2 < 192 || LA8_2 > 214) && (LA8_2 < 216 || LA8_2 > 246)
                        && (LA8_2 < 248 || LA8_2 > 8191) && (LA8_2 < 12352 || LA8_2 > 12687) && (LA8_2 < 13056 || LA8_2 > 13183)
                        && (LA8_2 < 13312 || LA8_2 > 15661) && (LA8_2 < 19968 || LA8_2 > 40959) && (LA8_2 < 63744 || LA8_2 > 64255)) {
                    alt8 = 14;
                } else {
                    alt8 = 22;
                }
            } else if (LA8_1 != '$' && (LA8_1 < '-' || LA8_1 > '.') && (LA8_1 < '0' || LA8_1 > '9') && (LA8_1 < 'A' || LA8_1 > 'Z') && LA8_1 != '_'
                    && (LA8_1 < 'a' || LA8_1 > 'q') && (LA8_1 < 's' || LA8_1 > 'z') && (LA8_1 < 192 || LA8_1 > 214)
                    && (LA8_1 < 216 || LA8_1 > 246) && (LA8_1 < 248 || LA8_1 > 8191) && (LA8_1 < 12352 || LA8_1 > 12687)
                    && (LA8_1 < 13056 || LA8_1 > 13183) && (LA8_1 < 13312 || LA8_1 > 15661) && (LA8_1 < 19968 || LA8_1 > 40959)
                    && (LA8_1 < 63744 || LA8_1 > 64255)) {
                alt8 = 20;
            } else {
                alt8 = 22;
            }
        } else if (LA8_0 == 'm') {
            int LA8_1 = input.LA(2);
            if (LA8_1 == 'o') {
                if (input.LA(3) == 'd') {
                    int LA8_3 = input.LA(4);
                    if (LA8_3 != '$' && (LA8_3 < '-' || LA8_3 > '.') && (LA8_3 < '0' || LA8_3 > '9') && (LA8_3 < 'A' || LA8_3 > 'Z') && LA8_3 != '_'
                            && (LA8_3 < 'a' || LA8_3 > 'z') && (LA8_3 < 192 || LA8_3 > 214) && (LA8_3 < 216 || LA8_3 > 246)
                            && (LA8_3 < 248 || LA8_3 > 8191) && (LA8_3 < 12352 || LA8_3 > 12687) && (LA8_3 < 13056 || LA8_3 > 13183)
                            && (LA8_3 < 13312 || LA8_3 > 15661) && (LA8_3 < 19968 || LA8_3 > 40959) && (LA8_3 < 63744 || LA8_3 > 64255)) {
                        alt8 = 15;
                    } else {
                        alt8 = 22;
                    }
                } else {
                    alt8 = 22;
                }
            } else if (LA8_1 != '$' && (LA8_1 < '-' || LA8_1 > '.') && (LA8_1 < '0' || LA8_1 > '9') && (LA8_1 < 'A' || LA8_1 > 'Z') && LA8_1 != '_'
                    && (LA8_1 < 'a' || LA8_1 > 'n') && (LA8_1 < 'p' || LA8_1 > 'z') && (LA8_1 < 192 || LA8_1 > 214)
                    && (LA8_1 < 216 || LA8_1 > 246) && (LA8_1 < 248 || LA8_1 > 8191) && (LA8_1 < 12352 || LA8_1 > 12687)
                    && (LA8_1 < 13056 || LA8_1 > 13183) && (LA8_1 < 13312 || LA8_1 > 15661) && (LA8_1 < 19968 || LA8_1 > 40959)
                    && (LA8_1 < 63744 || LA8_1 > 64255)) {
                alt8 = 20;
            } else {
                alt8 = 22;
            }
        } else if (LA8_0 == ',') {
            alt8 = 16;
        } else if (LA8_0 == ':') {
            alt8 = 17;
        } else if (LA8_0 == '(') {
            alt8 = 18;
        } else if (LA8_0 == ')') {
            alt8 = 19;
        } else if (LA8_0 != '$' && (LA8_0 < 'A' || LA8_0 > 'Z') && LA8_0 != '_' && (LA8_0 < 'b' || LA8_0 > 'c') && (LA8_0 < 'e' || LA8_0 > 'l')
                && LA8_0 != 'n' && (LA8_0 < 'p' || LA8_0 > 'z') && (LA8_0 < 192 || LA8_0 > 214) && (LA8_0 < 216 || LA8_0 > 246)
                && (LA8_0 < 248 || LA8_0 > 8191) && (LA8_0 < 12352 || LA8_0 > 12687) && (LA8_0 < 13056 || LA8_0 > 13183)
                && (LA8_0 < 13312 || LA8_0 > 15661) && (LA8_0 < 19968 || LA8_0 > 40959) && (LA8_0 < 63744 || LA8_0 > 64255)) {
            if (LA8_0 != '\n' && LA8_0 != '\r') {
                if (LA8_0 >= '0' && LA8_0 <= '9') {
                    alt8 = 23;
                } else if (LA8_0 != '\"' && LA8_0 != '\'') {
                    if (LA8_0 != '\t' && LA8_0 != ' ') {
                        throw new NoViableAltException("", 8, 0, input);
                    }
                    alt8 = 25;
                } else {
                    alt8 = 24;
                }
            } else {
                alt8 = 21;
            }
        } else {
            int LA8_1 = input.LA(2);
            if (LA8_1 != '$' && (LA8_1 < '-' || LA8_1 > '.') && (LA8_1 < '0' || LA8_1 > '9') && (LA8_1 < 'A' || LA8_1 > 'Z') && LA8_1 != '_'
                    && (LA8_1 < 'a' || LA8_1 > 'z') && (LA8_1 < 192 || LA8_1 > 214) && (LA8_1 < 216 || LA8_1 > 246)
                    && (LA8_1 < 248 || LA8_1 > 8191) && (LA8_1 < 12352 || LA8_1 > 12687) && (LA8_1 < 13056 || LA8_1 > 13183)
                    && (LA8_1 < 13312 || LA8_1 > 15661) && (LA8_1 < 19968 || LA8_1 > 40959) && (LA8_1 < 63744 || LA8_1 > 64255)) {
                alt8 = 20;
            } else {
                alt8 = 22;
            }
        }
        switch (alt8) {
            case 1:

                mT__31();


                break;
            case 2:

                mUNION();


                break;
            case 3:

                mPLUS();


                break;
            case 4:

                mMINUS();


                break;
            case 5:

                mMULT();


                break;
            case 6:

                mDIVIDE();


                break;
            case 7:

                mEQUAL();


                break;
            case 8:

                mNOT_EQUAL();


                break;
            case 9:

                mLT();


                break;
            case 10:

                mLE();


                break;
            case 11:

                mGT();


                break;
            case 12:

                mGE();


                break;
            case 13:

                mAND();


                break;
            case 14:

                mOR();


                break;
            case 15:

                mMOD();


                break;
            case 16:

                mCOMMA();


                break;
            case 17:

                mCOLON();


                break;
            case 18:

                mLPAREN();


                break;
            case 19:

                mRPAREN();


                break;
            case 20:

                mLetter();


                break;
            case 21:

                mNEWLINE();


                break;
            case 22:

                mNCName();


                break;
            case 23:

                mNUM_INT();


                break;
            case 24:

                mSTRING_LITERAL();


                break;
            case 25:

                mWS();


                break;

        }
    }


}
