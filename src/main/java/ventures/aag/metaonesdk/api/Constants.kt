/*
 * Holds two fixed lookup tables: one maps error-code strings to Android string resource ids, and
 * the other maps upper-case coin tickers to numeric Long ids. Both tables are built together when
 * the companion object is first reached. They are exposed only through read-only getters, so
 * callers look values up by key and get null when a key is absent. Nothing here changes either map
 * after it is built. Turning an error code into text takes two steps: fetch the resource id from
 * this table, then resolve it through a Context's resources.
 */
package ventures.aag.metaonesdk.api

import ventures.aag.metaonesdk.R

/**
 * The class has no instance members; all data sits in the companion object, so callers write
 * Constants.errorMessages or Constants.coinIds without creating an instance.
 */
class Constants {
    /**
     * Both private maps are initialized together the first time the companion is touched, and each
     * getter returns that same instance on every later call, so lookups never rebuild a table.
     */
    companion object  {
        /**
         * Keys are strings, not integers, so a numeric code must be turned into text before
         * lookup: code 101 is found under "101", and code -2 under "-2" with its minus sign.
         * Suffixed keys such as "112_otp" and "185_retry" are separate entries from "112" and
         * "185". A lookup of one never falls through to the other, so a caller that wants the
         * variant must build the suffixed key itself. Values are R.string resource ids, not text;
         * pass one to Context.getString to get the message.
         */
        private val ErrorMessages: Map<String, Int> = mapOf(
            "-2" to R.string.error_msg__minus_2,
            "-3" to R.string.error_msg__minus_3,
            "-4" to R.string.error_msg__minus_4,
            "-5" to R.string.error_msg__minus_5,
            "-6" to R.string.error_msg__minus_6,
            "-7" to R.string.error_msg__minus_7,

            "-500" to R.string.error_msg__minus_500,

            "101" to R.string.error_msg_101,
            "102" to R.string.error_msg_102,
            "103" to R.string.error_msg_103,
            "104" to R.string.error_msg_104,
            "105" to R.string.error_msg_105,
            "106" to R.string.error_msg_106,
            "107" to R.string.error_msg_107,
            "108" to R.string.error_msg_108,
            "109" to R.string.error_msg_109,
            "110" to R.string.error_msg_110,
            "111" to R.string.error_msg_111,
            "112" to R.string.error_msg_112,
            "112_otp" to R.string.error_msg_112_otp,
            "113" to R.string.error_msg_113,
            "114" to R.string.error_msg_114,
            "115" to R.string.error_msg_115,
            "116" to R.string.error_msg_116,
            "117" to R.string.error_msg_117,
            "118" to R.string.error_msg_118,
            "119" to R.string.error_msg_119,
            "120" to R.string.error_msg_120,
            "125" to R.string.error_msg_125,
            "126" to R.string.error_msg_126,
            "127" to R.string.error_msg_127,
            "128" to R.string.error_msg_128,
            "129" to R.string.error_msg_129,
            "130" to R.string.error_msg_130,
            "131" to R.string.error_msg_131,
            "132" to R.string.error_msg_132,
            "133" to R.string.error_msg_133,
            "134" to R.string.error_msg_134,
            "135" to R.string.error_msg_135,
            "136" to R.string.error_msg_136,
            "137" to R.string.error_msg_137,
            "138" to R.string.error_msg_138,
            "139" to R.string.error_msg_139,
            "140" to R.string.error_msg_140,
            "141" to R.string.error_msg_141,
            "142" to R.string.error_msg_142,
            "143" to R.string.error_msg_143,
            "144" to R.string.error_msg_144,
            "145" to R.string.error_msg_145,
            "146" to R.string.error_msg_146,
            "147" to R.string.error_msg_147,
            "148" to R.string.error_msg_148,
            "149" to R.string.error_msg_149,
            "150" to R.string.error_msg_150,
            "151" to R.string.error_msg_151,
            "152" to R.string.error_msg_152,
            "153" to R.string.error_msg_153,
            "154" to R.string.error_msg_154,
            "155" to R.string.error_msg_155,
            "156" to R.string.error_msg_156,
            "157" to R.string.error_msg_157,
            "158" to R.string.error_msg_158,
            "159" to R.string.error_msg_159,
            "160" to R.string.error_msg_160,
            "161" to R.string.error_msg_161,
            "162" to R.string.error_msg_162,
            "163" to R.string.error_msg_163,
            "164" to R.string.error_msg_164,
            "165" to R.string.error_msg_165,
            "166" to R.string.error_msg_166,
            "167" to R.string.error_msg_167,
            "168" to R.string.error_msg_168,
            "169" to R.string.error_msg_169,
            "170" to R.string.error_msg_170,
            "171" to R.string.error_msg_171,
            "172" to R.string.error_msg_172,
            "173" to R.string.error_msg_173,
            "174" to R.string.error_msg_174,
            "175" to R.string.error_msg_175,
            "176" to R.string.error_msg_176,
            "177" to R.string.error_msg_177,
            "178" to R.string.error_msg_178,
            "179" to R.string.error_msg_179,
            "180" to R.string.error_msg_180,
            "181" to R.string.error_msg_181,
            "182" to R.string.error_msg_182,
            "183" to R.string.error_msg_183,
            "184" to R.string.error_msg_184,
            "185" to R.string.error_msg_185,
            "185_retry" to R.string.error_msg_185_retry,
            "186" to R.string.error_msg_186,
            "187" to R.string.error_msg_187,
            "188" to R.string.error_msg_188,

            "301" to R.string.error_msg_301,
            "302" to R.string.error_msg_302,
            "303" to R.string.error_msg_303,
            "304" to R.string.error_msg_304,
            "305" to R.string.error_msg_305,
            "306" to R.string.error_msg_306,
            "307" to R.string.error_msg_307,
            "308" to R.string.error_msg_308,
            "309" to R.string.error_msg_309,
            "310" to R.string.error_msg_310,
            "311" to R.string.error_msg_311,
            "312" to R.string.error_msg_312,
            "313" to R.string.error_msg_313,
            "314" to R.string.error_msg_314,
            "315" to R.string.error_msg_315,
            "316" to R.string.error_msg_316,
            "317" to R.string.error_msg_317,
            "318" to R.string.error_msg_318,
            "319" to R.string.error_msg_319,
            "320" to R.string.error_msg_320,
            "321" to R.string.error_msg_321,
            "322" to R.string.error_msg_322,
            "323" to R.string.error_msg_323,
            "324" to R.string.error_msg_324,
            "325" to R.string.error_msg_325,
            "326" to R.string.error_msg_326,
            "327" to R.string.error_msg_327,
            "328" to R.string.error_msg_328,
            "329" to R.string.error_msg_329,
            "330" to R.string.error_msg_330,
            "331" to R.string.error_msg_331,
            "332" to R.string.error_msg_332,
            "333" to R.string.error_msg_333,
            "334" to R.string.error_msg_334,
            "335" to R.string.error_msg_335,
            "336" to R.string.error_msg_336,
            "337" to R.string.error_msg_337,
            "338" to R.string.error_msg_338,
            "339" to R.string.error_msg_339,
            "340" to R.string.error_msg_340,
            "341" to R.string.error_msg_341,
            "342" to R.string.error_msg_342,
            "343" to R.string.error_msg_343,
            "344" to R.string.error_msg_344,
            "345" to R.string.error_msg_345,
            "346" to R.string.error_msg_346,
            "347" to R.string.error_msg_347,
            "348" to R.string.error_msg_348,
            "349" to R.string.error_msg_349,
            "350" to R.string.error_msg_350,
            "351" to R.string.error_msg_351,
            "352" to R.string.error_msg_352,
            "353" to R.string.error_msg_353,
            "354" to R.string.error_msg_354,
            "355" to R.string.error_msg_355,
            "356" to R.string.error_msg_356,
            "357" to R.string.error_msg_357,
            "358" to R.string.error_msg_358,
            "359" to R.string.error_msg_359,
            "360" to R.string.error_msg_360,
            "361" to R.string.error_msg_361,
            "362" to R.string.error_msg_362,
            "363" to R.string.error_msg_363,
            "364" to R.string.error_msg_364,
            "365" to R.string.error_msg_365,
            "366" to R.string.error_msg_366,
            "367" to R.string.error_msg_367,
            "368" to R.string.error_msg_368,
            "369" to R.string.error_msg_369,
            "370" to R.string.error_msg_370,
            "371" to R.string.error_msg_371,
            "372" to R.string.error_msg_372,
            "373" to R.string.error_msg_373,
            "374" to R.string.error_msg_374,

            "384" to R.string.error_msg_384,
            "385" to R.string.error_msg_385,
            "393" to R.string.error_msg_393,

            "401" to R.string.error_msg_401,
            "402" to R.string.error_msg_402,
            "403" to R.string.error_msg_403,
            "404" to R.string.error_msg_404,
            "405" to R.string.error_msg_405,
            "406" to R.string.error_msg_406,
            "407" to R.string.error_msg_407,
            "408" to R.string.error_msg_408,
            "500" to R.string.error_msg_500,
            "501" to R.string.error_msg_501,
            "502" to R.string.error_msg_502,

            "701" to R.string.error_msg_701,
            "702" to R.string.error_msg_702,
            "703" to R.string.error_msg_703,
            "704" to R.string.error_msg_704,
            "705" to R.string.error_msg_705,
            "706" to R.string.error_msg_706,
            "707" to R.string.error_msg_707,

            "801" to R.string.error_msg_801,
            "802" to R.string.error_msg_802,
            "803" to R.string.error_msg_803,
            "804" to R.string.error_msg_804,

            "901" to R.string.error_msg_901,
            "902" to R.string.error_msg_902,
            "903" to R.string.error_msg_903,
            "904" to R.string.error_msg_904,
            "905" to R.string.error_msg_905,
            "906" to R.string.error_msg_906,
            "907" to R.string.error_msg_907,
            "908" to R.string.error_msg_908,
            "909" to R.string.error_msg_909,
            "910" to R.string.error_msg_910,
            "911" to R.string.error_msg_911,
            "912" to R.string.error_msg_912,
            "913" to R.string.error_msg_913,
            "914" to R.string.error_msg_914,
            "915" to R.string.error_msg_915,
            "916" to R.string.error_msg_916,
            "917" to R.string.error_msg_917,
            "918" to R.string.error_msg_918,
            "919" to R.string.error_msg_919,
            "920" to R.string.error_msg_920,
            "921" to R.string.error_msg_921,
            "922" to R.string.error_msg_922,
            "923" to R.string.error_msg_923,
            "924" to R.string.error_msg_924,
            "925" to R.string.error_msg_925,
            "926" to R.string.error_msg_926,
            "927" to R.string.error_msg_927,
            "928" to R.string.error_msg_928,
            "929" to R.string.error_msg_929,
            "930" to R.string.error_msg_930,
            "931" to R.string.error_msg_931,
            "932" to R.string.error_msg_932,
            "933" to R.string.error_msg_933,
            "934" to R.string.error_msg_934,
            "935" to R.string.error_msg_935,

            "1001" to R.string.error_msg_1001,
            "1002" to R.string.error_msg_1002,
            "1003" to R.string.error_msg_1003,
            "1004" to R.string.error_msg_1004,
            "1005" to R.string.error_msg_1005,

            "10001" to R.string.error_msg_10001,

            "10301" to R.string.error_msg_10301,
            "10302" to R.string.error_msg_10302,
            "10303" to R.string.error_msg_10303,
            "10304" to R.string.error_msg_10304,
            "10305" to R.string.error_msg_10305,
            "10941" to R.string.error_msg_10941,

            "network" to R.string.error_msg_network,
            "eunspecified" to R.string.error_msg_eunspecified

        )

        /**
         * Exposes the private map under a lower-case name through a getter only, with the inferred
         * read-only type Map<String, Int>, so Kotlin callers cannot add or remove entries through
         * it. Codes in gaps between the listed ranges, for example "121" or "375", give null from
         * get. Codes that are not listed at all, such as "999", also give null. Every caller
         * therefore has to handle a missing message, for instance by choosing another entry as a
         * fallback.
         */
        val errorMessages
            get() = ErrorMessages

        /**
         * Values are Long because some exceed the Int range: 99999999986 for "KUB" is far above
         * Int.MAX_VALUE, which is 2147483647, so these literals would not fit an Int map. Keys are
         * case-sensitive upper-case tickers, so "btc" returns null while "BTC" returns 0. That 0
         * is a real id and is distinct from the null of a missing key. Ids are not unique: "BNB"
         * and "BSC" both map to 714, so inverting this map by id would keep only one of those
         * tickers.
         */
        private val CoinIds:Map<String,Long> = mapOf(
            "BTC" to 0L,
            "LTC" to 2L,
            "DOGE" to 3L,
            "DASH" to 5L,
            "ETH" to 60L,
            "XRP" to 144L,
            "BCH" to 145L,
            "XLM" to 148L,
            "EOS" to 194L,
            "TRX" to 195L,
            "BSV" to 236L,
            "ALGO" to 283L,
            "DOT" to 354L,
            "KSM" to 434L,
            "FIL" to 461L,
            "FLOW" to 539L,
            "BNB" to  714L,
            "MATIC" to 966L,
            "ONE" to 1023L,
            "ADA" to 1815L,
            "SOL" to 501L,
            "HNS" to 5353L,
            "AR" to 472L,
            "XDAI" to 700L,
            "TT" to 1001L,

            "CELO" to 52752L,
            "LBTC" to 1776L,
            "KUB" to 99999999986L,
            "KOVAN" to 99999999987L,
            "AVAXC" to 99999999988L,
            "PALM" to 99999999989L,
            "FTM" to 99999999990L,
            "OKT" to 99999999991L,
            "OPTIMISM" to 99999999992L,
            "ARBITRUM" to 99999999993L,
            "HECO" to 99999999994L,
            "CPSC" to 99999999995L,
            "WND" to 99999999996L,

            "BSC" to 714L,
            "OAS" to 685L

        )

        /**
         * Same pattern as errorMessages: a getter-only view typed Map<String, Long> that returns
         * the single instance built when the companion starts. Iteration follows the order the
         * entries are written, not numeric order; for example, "SOL" with 501 comes after "ADA"
         * with 1815. An unknown ticker gives null rather than throwing, so callers must check the
         * nullable Long from get before using it as a number.
         */
        val coinIds get() = CoinIds
    }
}
