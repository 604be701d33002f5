/*
 * Maps emoji codes, each a "tita" or "meep" prefix followed by a name, to drawable resource ids
 * and back, and groups them into one Emoji list per set. All tables are static and are filled
 * once, inside the first getInstance call. getEmojiDrawable and getEmojiCode read those tables, so
 * getInstance must run before either of them. getEmojiIndex turns an Emoji's code into a bracketed
 * "[type:name]" string. getEmojiDrawable takes a type and a name back to a drawable id, returning
 * 0 when nothing matches.
 */
package com.belrivik.titamobile.utils;

import android.content.Context;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.custom_view.Emoji;
import com.belrivik.titamobile.exception.TitaException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmojiParser {
    private String emojiIndex;
    /**
     * Created together with the maps and lists below, so all of them are null until the first
     * getInstance call.
     */
    private static EmojiParser single = null;
    private static HashMap<String, Integer> emojiCodeToMark = null;
    /**
     * The reverse of emojiCodeToMark, built while walking it. Its order, and the order of the two
     * lists, follows HashMap iteration over emojiCodeToMark, not the order of the put calls.
     */
    private static HashMap<Integer, String> emojiMarkToCode = null;

    private static List<Emoji> titaEmoji = null;
    private static List<Emoji> meepEmoji = null;

    /**
     * Returns the shared static list itself, so a caller's changes are seen by every other caller;
     * it is null before getInstance.
     */
    public List<Emoji> getTitaEmoji() {
        return titaEmoji;
    }

    public List<Emoji> getMeepEmoji() {
        return meepEmoji;
    }

    /**
     * 表情的类型
     *
     */
    enum EmojiType {
        /**
         * Each constant's type string equals the key prefix used in emojiCodeToMark, so type plus
         * name rebuilds a key.
         */
        tita("tita"), meep("meep");
        String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        EmojiType(String type) {
            this.type = type;
        }

    }

    /**
     * 构造函数
     */
    private EmojiParser() {

    }

    /**
     * 获取解析类对象
     */
    public static EmojiParser getInstance(Context context) {
        // The context is used only on this first call, to look up resource names. Later calls
        // return the existing instance and ignore their argument.
        if (single == null) {
            single = new EmojiParser();
            emojiMarkToCode = new LinkedHashMap<Integer, String>();
            titaEmoji = new ArrayList<>();
            meepEmoji = new ArrayList<>();
            emojiCodeToMark = new HashMap<String, Integer>();

            // Keys are the codes stored in Emoji objects and returned by getEmojiCode; values are
            // drawable ids from the generated R class.
            emojiCodeToMark.put("tita微笑", R.drawable.emoji_tita1);
            emojiCodeToMark.put("tita撇嘴", R.drawable.emoji_tita2);
            emojiCodeToMark.put("tita色", R.drawable.emoji_tita3);
            emojiCodeToMark.put("tita发呆", R.drawable.emoji_tita4);
            emojiCodeToMark.put("tita得意", R.drawable.emoji_tita5);
            emojiCodeToMark.put("tita流泪", R.drawable.emoji_tita6);
            emojiCodeToMark.put("tita害羞", R.drawable.emoji_tita7);
            emojiCodeToMark.put("tita闭嘴", R.drawable.emoji_tita8);
            emojiCodeToMark.put("tita睡", R.drawable.emoji_tita9);
            emojiCodeToMark.put("tita大哭", R.drawable.emoji_tita10);
            emojiCodeToMark.put("tita尴尬", R.drawable.emoji_tita11);
            emojiCodeToMark.put("tita愤怒", R.drawable.emoji_tita12);
            emojiCodeToMark.put("tita调皮", R.drawable.emoji_tita13);
            emojiCodeToMark.put("tita呲牙", R.drawable.emoji_tita14);
            emojiCodeToMark.put("tita惊讶", R.drawable.emoji_tita15);
            emojiCodeToMark.put("tita难过", R.drawable.emoji_tita16);
            emojiCodeToMark.put("tita酷", R.drawable.emoji_tita17);
            emojiCodeToMark.put("tita冷汗", R.drawable.emoji_tita18);
            emojiCodeToMark.put("tita抓狂", R.drawable.emoji_tita19);
            emojiCodeToMark.put("tita吐", R.drawable.emoji_tita20);
            emojiCodeToMark.put("tita偷笑", R.drawable.emoji_tita21);
            emojiCodeToMark.put("tita可爱", R.drawable.emoji_tita22);
            emojiCodeToMark.put("tita白眼", R.drawable.emoji_tita23);
            emojiCodeToMark.put("tita傲慢", R.drawable.emoji_tita24);
            emojiCodeToMark.put("tita饥饿", R.drawable.emoji_tita25);
            emojiCodeToMark.put("tita困", R.drawable.emoji_tita26);
            emojiCodeToMark.put("tita惊恐", R.drawable.emoji_tita27);
            emojiCodeToMark.put("tita流汗", R.drawable.emoji_tita28);
            emojiCodeToMark.put("tita憨笑", R.drawable.emoji_tita29);
            emojiCodeToMark.put("tita悠闲", R.drawable.emoji_tita30);
            emojiCodeToMark.put("tita奋斗", R.drawable.emoji_tita31);
            emojiCodeToMark.put("tita咒骂", R.drawable.emoji_tita32);
            emojiCodeToMark.put("tita疑问", R.drawable.emoji_tita33);
            emojiCodeToMark.put("tita嘘", R.drawable.emoji_tita34);
            emojiCodeToMark.put("tita晕", R.drawable.emoji_tita35);
            emojiCodeToMark.put("tita衰", R.drawable.emoji_tita36);
            emojiCodeToMark.put("tita骷髅", R.drawable.emoji_tita37);
            emojiCodeToMark.put("tita敲打", R.drawable.emoji_tita38);
            emojiCodeToMark.put("tita再见", R.drawable.emoji_tita39);
            emojiCodeToMark.put("tita擦汗", R.drawable.emoji_tita40);
            emojiCodeToMark.put("tita挖鼻孔", R.drawable.emoji_tita41);
            emojiCodeToMark.put("tita鼓掌", R.drawable.emoji_tita42);
            emojiCodeToMark.put("tita糗大了", R.drawable.emoji_tita43);
            emojiCodeToMark.put("tita坏笑", R.drawable.emoji_tita44);
            emojiCodeToMark.put("tita左哼哼", R.drawable.emoji_tita45);
            emojiCodeToMark.put("tita右哼哼", R.drawable.emoji_tita46);
            emojiCodeToMark.put("tita哈欠", R.drawable.emoji_tita47);
            emojiCodeToMark.put("tita鄙视", R.drawable.emoji_tita48);
            emojiCodeToMark.put("tita委屈", R.drawable.emoji_tita49);
            emojiCodeToMark.put("tita快哭了", R.drawable.emoji_tita50);
            emojiCodeToMark.put("tita阴险", R.drawable.emoji_tita51);
            emojiCodeToMark.put("tita亲亲", R.drawable.emoji_tita52);
            emojiCodeToMark.put("tita吓", R.drawable.emoji_tita53);
            emojiCodeToMark.put("tita可怜", R.drawable.emoji_tita54);
            emojiCodeToMark.put("tita菜刀", R.drawable.emoji_tita55);
            emojiCodeToMark.put("tita西瓜", R.drawable.emoji_tita56);
            emojiCodeToMark.put("tita啤酒", R.drawable.emoji_tita57);
            emojiCodeToMark.put("tita篮球", R.drawable.emoji_tita58);
            emojiCodeToMark.put("tita乒乓球", R.drawable.emoji_tita59);
            emojiCodeToMark.put("tita咖啡", R.drawable.emoji_tita60);
            emojiCodeToMark.put("tita米饭", R.drawable.emoji_tita61);
            emojiCodeToMark.put("tita猪头", R.drawable.emoji_tita62);
            emojiCodeToMark.put("tita玫瑰", R.drawable.emoji_tita63);
            emojiCodeToMark.put("tita凋谢", R.drawable.emoji_tita64);
            emojiCodeToMark.put("tita示爱", R.drawable.emoji_tita65);
            emojiCodeToMark.put("tita心", R.drawable.emoji_tita66);
            emojiCodeToMark.put("tita心碎", R.drawable.emoji_tita67);
            emojiCodeToMark.put("tita蛋糕", R.drawable.emoji_tita68);
            emojiCodeToMark.put("tita闪电", R.drawable.emoji_tita69);
            emojiCodeToMark.put("tita炸弹", R.drawable.emoji_tita70);
            emojiCodeToMark.put("tita刀", R.drawable.emoji_tita71);
            emojiCodeToMark.put("tita足球", R.drawable.emoji_tita72);
            emojiCodeToMark.put("tita瓢虫", R.drawable.emoji_tita73);
            emojiCodeToMark.put("tita粑粑", R.drawable.emoji_tita74);
            emojiCodeToMark.put("tita月亮", R.drawable.emoji_tita75);
            emojiCodeToMark.put("tita太阳", R.drawable.emoji_tita76);
            emojiCodeToMark.put("tita礼物", R.drawable.emoji_tita77);
            emojiCodeToMark.put("tita拥抱", R.drawable.emoji_tita78);
            emojiCodeToMark.put("tita强", R.drawable.emoji_tita79);
            emojiCodeToMark.put("tita弱", R.drawable.emoji_tita80);
            emojiCodeToMark.put("tita握手", R.drawable.emoji_tita81);
            emojiCodeToMark.put("tita耶", R.drawable.emoji_tita82);
            emojiCodeToMark.put("tita握拳", R.drawable.emoji_tita83);
            emojiCodeToMark.put("tita勾引", R.drawable.emoji_tita84);
            emojiCodeToMark.put("tita拳头", R.drawable.emoji_tita85);
            emojiCodeToMark.put("titaNo", R.drawable.emoji_tita86);
            emojiCodeToMark.put("tita爱你", R.drawable.emoji_tita87);
            emojiCodeToMark.put("titaOK", R.drawable.emoji_tita88);
            emojiCodeToMark.put("tita差劲", R.drawable.emoji_tita89);

            //meep emoji
            emojiCodeToMark.put("meep微笑", R.drawable.emoji_meep1);
            emojiCodeToMark.put("meep晕", R.drawable.emoji_meep2);
            emojiCodeToMark.put("meep飙泪", R.drawable.emoji_meep3);
            emojiCodeToMark.put("meep萌萌哒", R.drawable.emoji_meep4);
            emojiCodeToMark.put("meep吓呆", R.drawable.emoji_meep5);
            emojiCodeToMark.put("meep滴汗", R.drawable.emoji_meep6);
            emojiCodeToMark.put("meep呆", R.drawable.emoji_meep7);
            emojiCodeToMark.put("meep开心", R.drawable.emoji_meep8);
            emojiCodeToMark.put("meep哭", R.drawable.emoji_meep9);
            emojiCodeToMark.put("meep亲亲", R.drawable.emoji_meep11);
            emojiCodeToMark.put("meep眼冒金星", R.drawable.emoji_meep12);
            emojiCodeToMark.put("meep大笑", R.drawable.emoji_meep13);
            emojiCodeToMark.put("meep呆萌", R.drawable.emoji_meep14);
            emojiCodeToMark.put("meep惊吓", R.drawable.emoji_meep15);
            emojiCodeToMark.put("meep傻笑", R.drawable.emoji_meep16);
            emojiCodeToMark.put("meep撇嘴", R.drawable.emoji_meep17);
            emojiCodeToMark.put("meep眼镜", R.drawable.emoji_meep18);
            emojiCodeToMark.put("meep黑线", R.drawable.emoji_meep19);
            emojiCodeToMark.put("meep吐", R.drawable.emoji_meep20);
            emojiCodeToMark.put("meep桃心", R.drawable.emoji_meep21);
            emojiCodeToMark.put("meep爆筋", R.drawable.emoji_meep22);
            emojiCodeToMark.put("meep可爱", R.drawable.emoji_meep23);
            emojiCodeToMark.put("meep吐舌头", R.drawable.emoji_meep24);
            emojiCodeToMark.put("meep张嘴", R.drawable.emoji_meep25);
            emojiCodeToMark.put("meep喜极而泣", R.drawable.emoji_meep26);
            emojiCodeToMark.put("meep得意", R.drawable.emoji_meep27);
            emojiCodeToMark.put("meep傲娇", R.drawable.emoji_meep28);
            emojiCodeToMark.put("meep低头微笑", R.drawable.emoji_meep29);
            emojiCodeToMark.put("meep大笑吐舌", R.drawable.emoji_meep30);
            emojiCodeToMark.put("meep天使", R.drawable.emoji_meep31);
            emojiCodeToMark.put("meep酷", R.drawable.emoji_meep32);
            emojiCodeToMark.put("meep高傲", R.drawable.emoji_meep33);
            // A single pass, so every code ends up both in the reverse map and in exactly one of
            // the two lists.
            Iterator<Map.Entry<String, Integer>> iterator = emojiCodeToMark
                    .entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Integer> entry = iterator.next();
                Emoji emoji = new Emoji();
                // Every drawable id in the table is distinct, so no reverse entry is overwritten.
                emojiMarkToCode.put(entry.getValue(), entry.getKey());
                emoji.setCode(entry.getKey());
                emoji.setMarkId(entry.getValue());
                // getResourceName returns the full "package:type/entry" name and throws
                // Resources.NotFoundException for an id unknown to these resources.
                String markName = context.getResources().getResourceName(
                        entry.getValue());
                emoji.setMarkName(markName);
                /**
                 * Emoji中有tita表情和meep表情
                 */
                if (entry.getKey().contains("tita")) {
                    titaEmoji.add(emoji);
                } else {
                    meepEmoji.add(emoji);
                }

            }
        }
        return single;

    }

    /**
     * 获取Emoji的表示
     */
    public String getEmojiIndex(Emoji emoji) {
        // emoji and its code must be non-null, because contains is called on the code.
        StringBuffer value = new StringBuffer();
        String code = emoji.getCode();
        String type = "";
        /**
         * 通过emoji的编码找到Emoji的类型
         */
        if (code.contains(EmojiType.meep.type)) {
            type = EmojiType.meep.type;
        } else if (code.contains(EmojiType.tita.type)) {
            type = EmojiType.tita.type;
        }

        // split treats type as a regular expression; both prefixes are plain letters, so they
        // match literally. Every occurrence of the prefix is removed, not only the leading one.
        String[] split = code.split(type);

        // Example: code "tita微笑" splits into "" and "微笑", giving "[tita:微笑]".
        value.append("[" + type + ":");
        for (String string : split) {
            value.append(string);
        }
        value.append("]");
        return value.toString();
    }

    /**
     * 通过Emoji编码中的type和其余部分可以本地查找到相对应的resourceid
     */
    public Integer getEmojiDrawable(String type, String emojiIndex) {
        // Example: type "tita" and emojiIndex "微笑" form the key "tita微笑", which maps to
        // R.drawable.emoji_tita1.
        Integer markId = emojiCodeToMark.get(type + emojiIndex);
        // 0 means no drawable: a missing key (null) and any non-positive id both become 0, so
        // callers always receive a non-null Integer.
        if (markId == null || markId <= 0) {
            markId = 0;
        }
        return markId;
    }

    public String getEmojiCode(Integer markId) throws TitaException {
        // Only a null id is rejected; an id missing from the table makes the lookup return null
        // instead of throwing.
        if (markId == null) {
            throw new TitaException("drawableId非法，请传入合法的drawableId");
        }
        return emojiMarkToCode.get(markId);
    }

}
