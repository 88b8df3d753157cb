/*
 * Holds a fixed list of airport labels, each a place name and a three-letter code separated by the
 * last space, and searches it. filterAirports splits each label with codeOfAirport and
 * nameOfAirport, tests the query against the whole label, the code, the name and a first-character
 * initial from initialMap, and returns the matches sorted by code. metroFor stands apart: it maps
 * a station name or code to metro line text by substring lookup in its own table.
 */
package com.galriren.chuxing.trip

import java.util.Locale

/**
 * 常用机场列表（"城市场站 三字码"）。
 * 同时提供简单的拼音首字母匹配能力。
 */
object Places {

    /**
     * Every entry must end with a space and the code, since the helpers split on the last space;
     * "悉尼 Kingsford SYD" yields name "悉尼 Kingsford" and code "SYD".
     */
    val airports: List<String> = listOf(
        // 中国大陆
        "北京首都 PEK", "北京大兴 PKX", "上海浦东 PVG", "上海虹桥 SHA",
        "广州白云 CAN", "深圳宝安 SZX", "成都天府 TFU", "成都双流 CTU",
        "杭州萧山 HGH", "西安咸阳 XIY", "重庆江北 CKG", "昆明长水 KMG",
        "南京禄口 NKG", "武汉天河 WUH", "长沙黄花 CSX", "厦门高崎 XMN",
        "青岛胶东 TAO", "天津滨海 TSN", "海口美兰 HAK", "三亚凤凰 SYX",
        "郑州新郑 CGO", "济南遥墙 TNA", "福州长乐 FOC", "合肥新桥 HFE",
        "大连周水子 DLC", "沈阳桃仙 SHE", "哈尔滨太平 HRB", "长春龙嘉 CGQ",
        "贵阳龙洞堡 KWE", "南宁吴圩 NNG", "南昌昌北 KHN", "兰州中川 LHW",
        "乌鲁木齐地窝堡 URC", "拉萨贡嘎 LXA", "呼和浩特白塔 HET",
        "银川河东 INC", "太原武宿 TYN", "石家庄正定 SJW",
        "无锡硕放 WUX", "宁波栎社 NGB", "温州龙湾 WNZ", "珠海金湾 ZUH",
        "桂林两江 KWL", "丽江三义 LJG",
        // 港澳台
        "香港国际 HKG", "澳门国际 MFM", "台北桃园 TPE", "台北松山 TSA",
        // 日本 / 韩国
        "东京羽田 HND", "东京成田 NRT", "大阪关西 KIX", "名古屋中部 NGO",
        "首尔仁川 ICN", "首尔金浦 GMP",
        // 东南亚 / 其他
        "新加坡樟宜 SIN", "吉隆坡国际 KUL", "曼谷素万那普 BKK",
        "曼谷廊曼 DMK", "迪拜国际 DXB", "阿布扎比 AUH", "多哈哈马德 DOH",
        "伊斯坦布尔 IST",
        // 欧洲
        "莫斯科谢列梅捷沃 SVO", "莫斯科伏努科沃 VKO",
        "伦敦希思罗 LHR", "伦敦盖特威克 LGW",
        "巴黎戴高乐 CDG", "巴黎奥利 ORY", "法兰克福 FRA", "慕尼黑 MUC",
        "阿姆斯特丹史基浦 AMS", "苏黎世 ZRH", "罗马菲乌米奇诺 FCO",
        "米兰马尔彭萨 MXP", "马德里 MAD", "巴塞罗那 BCN",
        // 北美 / 大洋洲
        "纽约肯尼迪 JFK", "纽约拉瓜迪亚 LGA", "纽约纽瓦克 EWR",
        "洛杉矶 LAX", "旧金山 SFO", "西雅图 SEA",
        "芝加哥奥黑尔 ORD", "亚特兰大 ATL",
        "多伦多皮尔逊 YYZ", "温哥华 YVR",
        "悉尼 Kingsford SYD", "墨尔本 MEL", "奥克兰 AKL",
        // 南美 / 非洲
        "开罗 CAI", "约翰内斯堡 JNB", "圣保罗 GRU"
    )

    /** 简化版"拼音首字母"映射（只覆盖常见出现的汉字）。 */
    private val initialMap: Map<Char, String> = mapOf(
        '北' to "B", '上' to "S", '广' to "G", '深' to "S",
        '成' to "C", '杭' to "H", '西' to "X", '重' to "C",
        '昆' to "K", '南' to "N", '武' to "W", '长' to "C",
        '厦' to "X", '青' to "Q", '天' to "T", '海' to "H",
        '三' to "S", '郑' to "Z", '济' to "J", '福' to "F",
        '合' to "H", '沈' to "S", '哈' to "H", '贵' to "G",
        '香' to "X", '澳' to "A", '台' to "T", '东' to "D",
        '首' to "S", '新' to "X", '曼' to "M", '迪' to "D",
        '伦' to "L", '巴' to "B", '法' to "F", '慕' to "M",
        '阿' to "A", '罗' to "L", '马' to "M", '纽' to "N",
        '洛' to "L", '芝' to "Z", '亚' to "Y", '多' to "D",
        '温' to "W", '悉' to "X", '墨' to "M", '奥' to "A",
        '大' to "D"
    )

    /** 返回与 [query] 匹配的机场（三字码、城市、全名、拼音首字母均支持）。 */
    fun filterAirports(query: String): List<String> {
        // A blank or whitespace-only query returns the whole list in declared order, without the
        // code sort applied below.
        val q = query.trim()
        if (q.isEmpty()) return airports
        val qUpper = q.uppercase(Locale.ROOT)
        // Only the first query character is compared with an initial, so "bj" gives "B" and keeps
        // every name starting with a character mapped to B, such as "北京首都" and "巴黎戴高乐".
        val qInitial = q.take(1).uppercase(Locale.ROOT)
        return airports.filter { airport ->
            val code = codeOfAirport(airport)
            val name = nameOfAirport(airport)
            // A label is kept when any one of these tests holds; the first test is
            // case-insensitive over the entire label, code included.
            airport.contains(q, ignoreCase = true) ||
                code.contains(qUpper) ||
                name.contains(q) ||
                initialOf(name).startsWith(qInitial) ||
                code.startsWith(qUpper)
        }.sortedBy { codeOfAirport(it) }
    }

    /**
     * Gives the mapped Latin letter for the name's first character, or that character uppercased
     * when it is unmapped, which leaves a Chinese character unchanged, so "伊斯坦布尔" gives "伊"; an
     * empty name gives "".
     */
    private fun initialOf(name: String): String {
        if (name.isEmpty()) return ""
        val first = name[0]
        return initialMap[first] ?: first.toString().uppercase(Locale.ROOT)
    }

    /** 提取机场三字码：形如 "北京首都 PEK" -> "PEK"。 */
    fun codeOfAirport(label: String): String =
        label.substringAfterLast(" ").trim()

    /** 提取机场名称：形如 "北京首都 PEK" -> "北京首都"。 */
    fun nameOfAirport(label: String): String =
        label.substringBeforeLast(" ").trim()

    /** 根据站点名或机场三字码返回地铁信息，找不到返回默认文案。 */
    fun metroFor(name: String): String {
        // Stripping "站" and "机场" lets "上海虹桥站" and "上海虹桥机场" match the same key, and both the raw
        // and the stripped name are tested.
        val normalized = name.replace("站", "").replace("机场", "")
        val defaultText = "此处暂无地铁"
        // mapOf keeps insertion order and the first key contained in the name wins, so "上海虹桥" must
        // stay above the shorter "上海" or Hongqiao would get line text "1/3/4号线".
        val station = mapOf(
            "北京南" to "4号线 / 14号线",
            "北京西" to "7号线 / 9号线",
            "上海虹桥" to "2号线 / 10号线 / 17号线",
            "上海" to "1/3/4号线",
            "杭州东" to "1号线 / 4号线",
            "杭州西" to "3号线 / 19号线",
            "南京南" to "1/3/S1/S3",
            "广州南" to "2号线 / 7号线 / 22号线",
            "深圳北" to "4/5/6号线",
            "成都东" to "2/7号线",
            "武汉" to "2/4/7号线",
            "西安北" to "2/4/14号线",
            "湖州东" to "",
            // 常见三字码
            "PEK" to "首都机场线",
            "PKX" to "大兴机场线",
            "PVG" to "磁浮 / 2号线",
            "SHA" to "2/10号线",
            "CAN" to "3号线 / 机场线",
            "SZX" to "11号线",
            "HGH" to "1/7/19号线",
            "HKG" to "机场快线",
            "NRT" to "成田特急 / Skyliner",
            "HND" to "东京单轨 / 京急",
            "ICN" to "AREX",
            "SIN" to "东西线 / 环线",
            "LHR" to "Piccadilly / Elizabeth",
            "CDG" to "RER B",
            "JFK" to "AirTrain",
            "LAX" to "FlyAway / Metro"
        ).entries.firstOrNull { (key, _) -> name.contains(key) || normalized.contains(key) }
        // A matched key whose text is blank, such as "湖州东", falls back to the default text exactly
        // as when nothing matches.
        return station?.value?.takeIf { it.isNotBlank() } ?: defaultText
    }
}
