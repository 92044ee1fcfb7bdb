/*
 * Holds the string keys used to read and write the backend's JSON fields, along with cache keys,
 * file suffixes, Chinese display labels and small int constants. The class has no methods; every
 * member is public static final, so callers read values directly and there is no mutable shared
 * state. Several names hold the same text (userId, userIdKey, userIdAlt and userIdAlt's neighbours
 * all use "user_id"), so any of them reaches the same field. Other pairs differ only in case or
 * separator and are distinct keys. Literal-initialized fields are compile-time constants copied
 * into the classes that use them, so changing a value means rebuilding those classes too.
 */
package com.neusoft.neuchild.sxln.config;

/******************* 后台api key ************************************/
public class ApiKeys {
    /** 描述 */
    public final static String desc = "desc";
    /** 链接 */
    public final static String linkUrl = "linkurl";
    /** 共通key,名称 字符串 **/
    public final static String name = "name";
    /** 封面 JSONObject **/
    public final static String cover = "cover";
    /** 图片地址,字符串 **/
    public final static String url = "url";
    /** 大小 **/
    public final static String size = "size";
    /** 标清大小 **/
    public final static String sizeSd = "size_sd";
    /** 高清大小 **/
    public final static String sizeTr = "size_tr";
    /** 标清文件大小 **/
    public final static String fileSizeSd = "file_size_sd";
    /** 高清文件大小 **/
    public final static String fileSizeTr = "file_size_tr";
    /** 书本价格 **/
    public final static String price = "price";
    /** 专辑价格 **/
    public final static String seriesPrice = "series_price";
    /** 专辑原始价格 **/
    public final static String seriesOriginalPrice = "series_original_price";
    /** 支付代号 */
    public final static String payCode = "pay_code";
    /** 筛选条件 */
    public final static String searchCondition = "search_condition";
    /** 分类名称 */
    public final static String conditionName = "conditionname";
    /** 段落JSONArray **/
    public final static String chapter = "chapter";
    /** 段落ID **/
    public final static String chapterId = "chapterid";
    /** 段落名称 **/
    public final static String chapterName = "chaptername";
    /** 段落封面 字符串**/
    public final static String chapterImg = "chapterimg";
    /** 段落地址 字符串 **/
    public final static String chapterUrl = "chapterurl";
    /** 段落价格 **/
    public final static String chapterPrice = "chapterprice";
    /** 年份 **/
    public final static String year = "year";
    /** 出版日期 **/
    public final static String pubDate = "pubdate";
    /** 出版公司 **/
    public final static String pubCompany = "pubcompany";
    /** 专辑 **/
    public final static String series = "series";
    /** 书本ID,共通key **/
    public final static String bookId = "book_id";
    /** 用户真实姓名 **/
    public final static String userTrueName = "user_truename";
    /** 用户头像 **/
    public final static String userIcon = "user_ico";
    /** 用户性别 **/
    public final static String userGender = "user_gender";
    /** 用户生日 **/
    public final static String userBirthday = "user_birthday";
    /** 检查码 **/
    public final static String checkCode = "checkcode";
    /** 共通key,代表整个返回数据,JSONObject类型 **/
    public final static String dataKey = "data";
    /** 共通key,添加时间 **/
    public final static String addTime = "addtime";
    /** 共通key,错误信息说明 **/
    public final static String info = "info";
    /** 共通key,status code. **/
    public final static String statusCode = "statuscode";
    /** 共通key,状态代码 **/
    public final static String status = "status";
    /** 共通key,用户 ID. **/
    public final static String uid = "uid";
    /** 共通key,签名 **/
    public final static String sign = "sign";
    /** 订单金额 **/
    public final static String orderAmount = "order_amount";
    /** 订单ID **/
    public final static String payId = "payid";
    /**
     * Spelled with an underscore, unlike payId ("payid"), so the two are separate keys and a value
     * stored under one is not found through the other.
     */
    public final static String payIdAlt = "pay_id";
    /** 注册成功 **/
    public final static String registerSuccess = "RegisterSuccess";
    /** 注册失败 **/
    public final static String registerError = "RegisterError";
    /** 账户已存在 **/
    public final static String accountExists = "AccountExists";
    /** 用户名 **/
    public final static String userAccount = "user_account";
    /** 用户ID **/
    public final static String userIdKey = "user_id";
    /** 筛选条件 **/
    public final static String conditions = "conditions";
    /** 分类名称 **/
    public final static String typeNameKey = "typename";
    /** 专辑LOGO **/
    public final static String seriesLogo = "series_logo";
    /** 专辑ID **/
    public final static String seriesId = "seriesid";
    /** 专辑封面url **/
    public final static String seriesLogoUrl = "series_logo_url";
    /** 非专辑 LOGO **/
    public final static String noSeriesLogo = "noseries_logo";
    /** 记录总数 **/
    public final static String totalNum = "totalnum";
    /** 图片 **/
    public final static String img = "img";
    /** 广告 **/
    public final static String adValue = "ad";
    /* 共通key 图片URL */
    public final static String imageUrl = "image_url";
    /* 共通key 描述 */
    public final static String description = "description";
    /* 共通key 类型代号 */
    public final static String typeCode = "type_code";
    /* 共通key,类型名称 **/
    public final static String typeName = "type";
    /* 共通key,外部URL. **/
    public final static String externalUrl = "external_url";
    /* 共通key,target Id. **/
    public final static String targetId = "target_id";
    /* 共通key,对应 JSONObject 中的 message. **/
    public final static String message = "message";
    /** 图书下载数量 **/
    public final static String downloadCount = "downloadnum";
    /** 收藏数量 **/
    public final static String collectionNum = "collectionnum";
    /** 预定数量 **/
    public final static String orderedNum = "orderednum";
    /** 公告标题 **/
    public final static String title = "title";
    /** 公告内容 **/
    public final static String content = "content";
    /** 图片 **/
    public final static String image = "image";
    /** 时间 **/
    public final static String time = "time";
    /** 共通key,bookId,CamelCase Style. **/
    public final static String bookIdCamel = "bookId";
    /** 共通key,广告ID,CamelCase Style. **/
    public final static String adIdCamel = "adId";
    /** 消息ID. **/
    public final static String messageId = "messageid";
    /** 用户名. **/
    public final static String username = "username";
    /** 密码. **/
    public final static String password = "password";
    /** 新密码,字符串. **/
    public final static String newPassword = "newpwd";
    /** 旧密码. **/
    public final static String oldPassword = "oldpwd";
    /** 邮箱,字符串. **/
    public final static String email = "email";
    /** 手机号码. **/
    public final static String mobile = "mobile";
    /** 图书名称. **/
    public final static String bookName = "book_name";
    /** 图书标题. **/
    public final static String bookTitle = "book_title";
    /** 图书封面. **/
    public final static String bookCoverPath = "book_cover_path";
    /** 图书引言. **/
    public final static String bookSummary = "book_summary";
    /** 图书. **/
    public final static String bookKey = "book";
    /** 图书画廊. **/
    public final static String bookGallery = "book_Gallery";
    /** 图书Package. **/
    public final static String bookPackage = "book_package";
    /** 图书Package ID. **/
    public final static String bookPackageId = "book_package_id";
    /** 支付状态. **/
    public final static String payStatus = "pay_status";
    /** 更新时间. **/
    public final static String updateTime = "update_time";
    /** 图书标签. **/
    public final static String bookLabel = "book";
    /** 已购买图书. **/
    public final static String boughtBook = "boughtbook";
    /** 共通key,评论. **/
    public final static String comment = "comment";
    /** 共通key,分类,筛选条件 类型 **/
    public final static String typeKey = "type";
    /** 共通key,推荐 **/
    public final static String recommend = "recommend";
    /** 共通key,推荐名称 **/
    public final static String recommendName = "recommendName";
    /** 共通key,下载数量 **/
    public final static String downloadNum = "downloadnum";
    /** 共通key,年级 **/
    public final static String grade = "grade";
    /** 共通key,科目 **/
    public final static String subject = "subject";
    /** 共通key,id_key **/
    public final static String idKey = "id";
    /** 共通key,num **/
    public final static String num = "num";
    /** 共通key,出版社 **/
    public final static String publisher = "publisher";
    /** 共通key,语言 **/
    public final static String language = "language";
    /** 图书作者. **/
    public final static String author = "author";
    /** 用户ID **/
    public final static String userId = "user_id";
    /** 共通key,用户ID string.**/
    public final static String userIdLower = "userid";
    /** 共通key,建议评分 string.**/
    public final static String proposalRank = "proposalrank";
    /** 共通key,联系方式 string.**/
    public final static String contacts = "contacts";
    /** 共通key,评论分数 string.**/
    public final static String commentRank = "commentrank";
    /** 共通key,packages JSONobject. **/
    public final static String packages = "packages";
    /** 共通key,packages_name. string **/
    public final static String packagesName = "packages_name";
    /** 共通key,packages_id. string **/
    public final static String packagesId = "packages_id";
    /** 共通key,goodsId 字符串 **/
    public final static String goodsId = "goodsid";
    /** 共通key,goods_id 字符串 **/
    public final static String goodsIdKey = "goods_id";
    /** 共通key,订单信息, JSONObject. **/
    public final static String orderInfo = "orderinfo";
    /** 共通key,开始时间, 字符串 **/
    public final static String startTime = "starttime";
    /** 共通key,结束时间, 字符串  **/
    public final static String endTime = "endtime";
    /** 共通key,packageName, 字符串  **/
    public final static String packageName = "packagename";
    /** 共通key,orderId, 字符串  **/
    public final static String orderId = "orderid";
    /** 共通key,currentTime, 字符串  **/
    public final static String currentTime = "currenttime";
    /** 共通key,messageNum, 字符串  **/
    public final static String messageNum = "messagenum";
    /** JSONArray */
    public final static String publishers = "publishers";
    /** 短名称 */
    public final static String shortName = "short_name";
    /** IMG链接. **/
    public final static String imgUrl = "img_url";
    /** 缩略图. **/
    public final static String thumbUrl = "thumb_url";
    /** 原始图. **/
    public final static String originalUrl = "original_url";
    /** 出版商名称 **/
    public final static String publisherName = "publisher_name";
    /**
     * CamelCase form of publisherName ("publisher_name"); String equality is sensitive to case and
     * separators, so the key must match the payload being read.
     */
    public final static String publisherNameAlt = "publisherName";
    /** 出版商简称 **/
    public final static String publisherShortName = "publisher_short_name";
    /** 画廊. **/
    public final static String gallery = "gallery";
    /** 年龄上限. **/
    public final static String agesTo = "ages_to";
    /** 专辑封面url 无专辑 **/
    public final static String noSeriesLogoUrl = "noseries_logo_url";
    /** 共通key,bookId 字符串. **/
    public final static String bookIdLower = "bookid";
    /** 共通key,status code. **/
    public final static String statusCodeAlt = "statuscode";
    /** 共通key,排序顺序. **/
    public final static String sortOrder = "sort_order";
    /** 共通key,子分类. **/
    public final static String childCate = "childcate";
    /** 共通key,lasttime 最后更新时间. **/
    public final static String lastTime = "lasttime";
    /** 共通key,commentNum. **/
    public final static String commentNum = "commentnum";

    /** 共通key,文件. **/
    public final static String thumb = "thumb";
    /**
     * The file keys below come in pairs, _sd and _tr, following sizeSd and sizeTr, whose comments
     * mark sd as standard definition and tr as high definition.
     */
    public final static String file = "file";
    public final static String files = "files";
    /**
     * fileUrlSd and urlSd differ only in the file_ prefix, so they are two distinct keys even
     * though both end in _sd.
     */
    public final static String fileUrlSd = "file_url_sd";
    public final static String urlSd = "url_sd";
    /**
     * High-definition counterpart of fileUrlSd; urlTr below pairs with urlSd in the same way.
     */
    public final static String fileUrlTr = "file_url_tr";
    public final static String urlTr = "url_tr";
    /**
     * These drop the url part, so file_sd and file_url_sd are different fields.
     */
    public final static String fileSd = "file_sd";
    public final static String fileTr = "file_tr";

    /** 共通key,系列名. */
    public final static String seriesNameKey = "seriesname";

    /** 共通key,系列名logo. */
    public final static String logoUrl = "logourl";
    /**
     * Differs from logoUrl only in the case of URL; because String.equals is case-sensitive,
     * "logourl" and "logoURL" never match each other.
     */
    public final static String logoUrlAlt = "logoURL";

    /** 共通key,出版详细日期. */
    public final static String pubDetailDate = "pubdetaildate";

    /** 共通key,广告ID. */
    public final static String adIdKey = "adid";

    /** 共通key,最后更新时间. */
    public final static String lastUpdateTime = "last_update_time";

    /** 共通key, id. */
    public final static String idField = "id";

    /** 共通key, orientation. */
    public final static String orientation = "orientation";

    /** 共通key,最后更新时间. */
    public final static String updateTimeAlt = "updatetime";

    /** 共通key,cate id. */
    public final static String cateId = "cateid";

    /** 广告有效期开始时间 字符串*/
    public final static String inUseFrom = "in_use_from";
    /** 广告有效期结束时间 字符串*/
    public final static String inUseTo = "in_use_to";
    /** 状态 字符串*/
    public final static String statusAlt = "status";
    /** goods_info 商品详细信息 */
    public final static String goodsInfo = "goods_info";
    /** 商品名称 for未购买的书 */
    public final static String goodsName = "goods_name";
    /** 商品价格 for未购买的书 */
    public final static String goodsPrice = "goods_price";
    /** cat_id 分类id for未购买的书 */
    public final static String catId = "cat_id";
    /** img_original 商品图片标准 for未购买的书 */
    public final static String imgOriginal = "img_original";
    /** 优惠券 **/
    public final static String coupon = "coupon";
    /** 商品 **/
    public final static String goods = "goods";
    /** 商品ID列表 **/
    public final static String goodsIds = "goods_ids";
    /** 范围 **/
    public final static String scope = "scope";
    /** error **/
    public final static String error = "error";
    /** series_id **/
    public final static String seriesIdKey = "series_id";
    /** publisher_id **/
    public final static String publisherId = "publisher_id";
    /** from id */
    public final static String fromId = "from_id";
    /** from password */
    public final static String fromPass = "from_pass";
    /** to id */
    public final static String toId = "to_id";
    /** to password */
    public final static String toPass = "to_pass";
    /** user_name */
    public final static String userName = "user_name";
    /** user_email */
    public final static String userEmail = "user_email";
    /** balance */
    public final static String balance = "balance";
    /** bill */
    public final static String bill = "bill";
    /** transaction_time */
    public final static String transactionTime = "transaction_time";
    /** 地域限制 */
    public final static String regionalRestriction = "regional_restriction";
    /** 购买模式 */
    public final static String boughtMode = "boughtmode";

    /** 共通key,年龄下限. **/
    public final static String agesFrom = "ages_from";
    /** 共通key,age 标签string. **/
    public final static String agesText = "ages_text";
    /**
     * CamelCase form of agesText ("ages_text"); agesTextKey further down holds the same underscore
     * value as agesText.
     */
    public final static String agesTextAlt = "agesText";
    /** 共通key,支付状态. **/
    public final static String payStatusAlt = "pay_status";
    /**
     * Has no quality suffix, unlike fileUpdateTimeSd and fileUpdateTimeTr declared later.
     */
    public final static String fileUpdateTime = "fileupdatetime";
    /**
     * Uses an underscore, whereas seriesNameKey holds "seriesname", so the two keys do not match.
     */
    public final static String seriesName = "series_name";
    public final static String scoreAverage = "score_average";
    public final static String raters = "raters";
    public final static String epubList = "epub_list";
    /**
     * default is a reserved word in Java, so no field can carry that exact name.
     */
    public final static String defaultValue = "default";
    public final static String thumbnailUrl = "thumbnail_url";
    public final static String tags = "tags";
    public final static String text = "text";
    /**
     * ext, extSd and extTr follow the same plain, _sd and _tr pattern as the file keys.
     */
    public final static String ext = "ext";
    public final static String extSd = "ext_sd";
    public final static String extTr = "ext_tr";
    public final static String couponInfo = "coupon_info";
    /**
     * batchId, code and value sit with couponInfo in this run of keys.
     */
    public final static String batchId = "batch_id";
    public final static String code = "code";
    public final static String value = "value";
    /**
     * Same text as goodsIdKey ("goods_id"); goodsId is "goodsid", which is a separate key.
     */
    public final static String goodsIdAlt = "goods_id";
    public final static String isBundle = "is_bundle";
    /**
     * validAfter and validBefore are a pair of bounds read as separate fields.
     */
    public final static String validAfter = "valid_after";
    public final static String validBefore = "valid_before";
    public final static String creationDate = "creation_date";
    public final static String macAddress = "mac_address";

    /** 常量. **/
    public final static int modeOne = 1;
    /**
     * With modeOne and modeZero (declared later), the mode constants cover 0 through 3.
     */
    public final static int modeTwo = 2;
    public final static int modeThree = 3;
    /**
     * levelOne and levelFive are 1 and 5; no level constants are declared between them.
     */
    public final static int levelOne = 1;
    public final static int levelFive = 5;
    /**
     * String forms of 1 and -1; comparisons against text must use equals, because == compares
     * references.
     */
    public final static String oneString = "1";
    public final static String minusOneString = "-1";
    /**
     * minusOneA, minusOneB and minusOneC are all -1, so a comparison by value cannot tell which
     * one a caller meant.
     */
    public final static int minusOneA = -1;
    /**
     * Holds a null reference, not the text "null" held by nullText. null is not a constant
     * expression, so this field is read at run time rather than copied into callers.
     */
    public final static String nullValue = null;
    public final static int minusOneB = -1;
    public final static int minusOneC = -1;

    // 阅读记录
    /** 书本ID * */
    public final static String bookIdKey = "book_id";
    /** 书本科目 * */
    public final static String bookSubject = "book_subject";
    /** 书本偏好 * */
    public final static String bookPreference = "book_preference";
    /** 书本年级 * */
    public final static String bookStudySection = "book_studySection";

    // 推荐图书
    public final static String recommendations = "recommendations";
    /**
     * Singular item key paired with the plural recommendations key above it.
     */
    public final static String recommendationItem = "recommendation";

    /* Goods bundles. */
    public final static String bundles = "bundles";
    /**
     * bundle is the single item and bundles is the collection key; bundleId and bundleGoodsNum
     * appear later.
     */
    public final static String bundle = "bundle";
    /**
     * Plain original_price, distinct from seriesOriginalPrice ("series_original_price").
     */
    public final static String originalPrice = "original_price";
    public final static String purchased = "purchased";
    public final static String categoryName = "category_name";
    public final static String categoryId = "category_id";

    /** String常量2. **/
    public final static String agesId = "ages_id";
    /**
     * Same value as agesText, so either name reaches the "ages_text" field.
     */
    public final static String agesTextKey = "ages_text";
    public final static String goodsFiles = "goods_files";
    public final static String anonymous = "anonymous";

    /** int型常量. **/
    public final static int stateZero = 0;
    /**
     * stateZero through stateFour are the consecutive values 0 to 4.
     */
    public final static int stateOne = 1;
    public final static int stateTwo = 2;
    public final static int stateThree = 3;
    public final static int stateFour = 4;

    /** String常量3. **/
    public final static String version = "version";
    /**
     * version and minversion are separate fields; minVersion has no underscore.
     */
    public final static String overview = "overview";
    public final static String minVersion = "minversion";
    /**
     * Uses a hyphen where most keys here use underscores, so "probation_url" would not match it.
     */
    public final static String probationUrl = "probation-url";

    public final static String bookStore = "book_store";
    /**
     * Each *_update_time key names its own timestamp for one kind of content: book, msg, ad, book
     * category and logo.
     */
    public final static String bookUpdateTime = "book_update_time";
    public final static String msgUpdateTime = "msg_update_time";
    public final static String adUpdateTime = "ad_update_time";
    public final static String bookCategoryUpdateTime = "book_category_update_time";
    /**
     * Same value as searchCondition; both names reach the "search_condition" field.
     */
    public final static String searchConditionAlt = "search_condition";
    public final static String downloadNumTime = "download_num_time";
    public final static String logoUpdateTime = "logo_update_time";
    /**
     * Each lasttime_* key joins lastTime's "lasttime" with a content kind, giving separate fields
     * for magazine, comment, childbook and ad.
     */
    public final static String lastTimeMagazine = "lasttime_magazine";
    public final static String lastTimeComment = "lasttime_comment";
    /**
     * Same value as commentNum ("commentnum").
     */
    public final static String commentNumAlt = "commentnum";
    public final static String lastTimeChildBook = "lasttime_childbook";
    /**
     * "msgnum" is distinct from messageNum's "messagenum"; the short form is a different key.
     */
    public final static String msgNum = "msgnum";
    public final static String lastTimeAd = "lasttime_ad";

    public static final String bookUuid = "book_uuid";

    /**
     * Together with modeOne to modeThree, this gives the range 0 to 3.
     */
    public final static int modeZero = 0;
    /**
     * Chinese display words, meaning magazine and children's book, rather than field names.
     */
    public final static String labelMagazine = "杂志";
    public final static String labelChildBook = "童书";

    /**
     * kindZero and kindOne are the two values 0 and 1.
     */
    public final static int kindOne = 1;
    public final static int kindZero = 0;
    /**
     * Chinese display labels meaning all brands, all content, recommended, ranking and category.
     */
    public final static String labelAllBrands = "全部品牌";
    public final static String labelAllContent = "全部内容";
    public final static String labelRecommend = "推荐";
    public final static String labelRanking = "排行";
    public final static String labelCategory = "分类";

    /**
     * choiceOne, choiceOneB and choiceOneC are all 1, and choiceMinusOne and choiceMinusOneB are
     * both -1; they are equal by value.
     */
    public final static int choiceOne = 1;
    public final static int choiceMinusOne = -1;
    public final static int choiceOneB = 1;
    public final static int choiceMinusOneB = -1;
    public final static int choiceOneC = 1;
    public final static int choiceTwo = 2;
    public final static int choiceThree = 3;
    public final static int choiceTen = 10;
    /**
     * zeroPrice is "0.00" and zeroString is "0"; equals treats these as different, so a string
     * check must use the form the data carries.
     */
    public final static String zeroPrice = "0.00";
    public final static String zeroString = "0";
    public final static String bookPreferenceId = "book_preference_id";

    /**
     * typeZero through typeFour are 0 to 4; they are unrelated to the string keys typeKey and
     * typeName, which are both "type".
     */
    public final static int typeZero = 0;
    public final static int typeOne = 1;
    public final static int typeTwo = 2;
    public final static int typeThree = 3;
    public final static int typeFour = 4;

    public final static String shareBlog = "share_blog";

    public final static String names = "names";
    public final static String logo = "logo";
    /**
     * The four-letter text "null", not the nullValue reference. A field whose text is "null"
     * equals this constant but is not null.
     */
    public final static String nullText = "null";

    public final static String exchangeRate = "exchange_rate";

    public final static String cashCoupon = "cash_coupon";

    /**
     * timeFrom and timeTo are a pair of range bounds; values is the key beside them.
     */
    public final static String timeFrom = "time_from";
    public final static String timeTo = "time_to";
    public final static String values = "values";

    public final static String bookInfo = "book_info";

    /**
     * zeroB and oneB repeat 0 and 1 under separate names.
     */
    public final static int zeroB = 0;
    public final static int oneB = 1;
    public final static String bookCategory = "book_category";

    /**
     * seqOne through seqSeven run from 1 to 7 with no gaps.
     */
    public final static int seqOne = 1;
    public final static int seqTwo = 2;
    public final static int seqThree = 3;
    public final static int seqFour = 4;
    public final static int seqFive = 5;
    public final static int seqSix = 6;
    public final static int seqSeven = 7;
    /**
     * Result strings in the same capitalized style as registerSuccess. errorValue is "Error",
     * which does not equal the lowercase error key.
     */
    public final static String sendMailSuccess = "SendMailSuccess";
    public final static String errorValue = "Error";
    public final static String emailNotExists = "EmailNotExists";
    public final static String accountNotExists = "AccountNotExists";

    /**
     * fiveA and fiveB are both 5, and hundred is 100.
     */
    public final static int fiveA = 5;
    public final static int hundred = 100;
    public final static int fiveB = 5;
    public final static String popupType = "popup_type";
    /**
     * Single-letter flags; a check against "true" or "false" will not match "t" or "f".
     */
    public final static String trueFlag = "t";
    public final static String falseFlag = "f";

    /**
     * zeroE, minusTwo and minusEight hold 0, -2 and -8.
     */
    public final static int zeroE = 0;
    public final static int minusTwo = -2;
    public final static int minusEight = -8;

    /**
     * "result" is also held by resultRaw and resultAlt, so all three name the same field.
     */
    public final static String result = "result";
    public final static String free = "free";
    /**
     * new is a reserved word in Java, so the field cannot have that exact name.
     */
    public final static String newFlag = "new";
    public final static String coupons = "coupons";
    public final static String proposal = "proposal";
    public final static String count = "count";
    public final static String timestamp = "timestamp";

    /**
     * 书籍对应年龄段
     * */
    public static final String booksAll = "books_all";
    /**
     * Five bands follow books_all, each starting where the one before ends: 3-6, 6-9, 9-12, 12-15
     * and 15-18.
     */
    public static final String books3To6 = "books_3_6";
    public static final String books6To9 = "books_6_9";
    public static final String books9To12 = "books_9_12";
    public static final String books12To15 = "books_12_15";
    public static final String books15To18 = "books_15_18";


    /**
     * Same value as commentsAlt ("comments").
     */
    public final static String comments = "comments";
    /**
     * idKey, idField and idAlt all hold "id".
     */
    public final static String idAlt = "id";
    /**
     * Same "user_id" text as userId and userIdKey; userIdLower is "userid", which is a different
     * key.
     */
    public final static String userIdAlt = "user_id";
    /**
     * Same value as userName ("user_name").
     */
    public final static String userNameAlt = "user_name";
    public final static String userAvatar = "user_avatar";
    /**
     * parentType and parentId are separate fields for the parent of a comment entry.
     */
    public final static String parentType = "parent_type";
    public final static String parentId = "parent_id";

    /**
     * zeroC/oneC and zeroD/oneD below repeat 0 and 1 again under separate names.
     */
    public final static int zeroC = 0;
    public final static int oneC = 1;

    public final static int zeroD = 0;
    public final static int oneD = 1;

    public final static String resultRaw = "result";

    /**
     * Each suffix includes the leading dot, so "abc" + epubSuffix gives "abc.epub"; an endsWith
     * check made with these also needs the dot.
     */
    public final static String ygbSuffix = ".ygb";
    public final static String packageSuffix = ".package";
    public final static String epubSuffix = ".epub";
    /**
     * A key with an underscore, not the file name index.html.
     */
    public final static String indexHtml = "index_html";
    public final static String ver = "ver";
    public final static String audio = "audio";
    public final static String bundleId = "bundle_id";
    public final static String bundleGoodsNum = "bundle_goods_num";
    public final static String fileUrl = "file_url";
    /**
     * fileExt, fileExtSd and fileExtTr follow the same plain, _sd and _tr pattern as ext.
     */
    public final static String fileExt = "file_ext";
    public final static String fileExtSd = "file_ext_sd";
    public final static String fileExtTr = "file_ext_tr";
    /**
     * publishing_time, creation_time and modification_time are three separate timestamps.
     */
    public final static String publishingTime = "publishing_time";
    public final static String creationTime = "creation_time";
    public final static String modificationTime = "modification_time";
    /**
     * "file_size" is distinct from the plain size key and from fileSizeSd/fileSizeTr.
     */
    public final static String fileSize = "file_size";
    /**
     * isCopySd has the _sd suffix and isCopy has none; there is no _tr counterpart.
     */
    public final static String isCopySd = "is_copy_sd";
    public final static String isCopy = "is_copy";
    /**
     * CamelCase, unlike the neighbouring underscore keys.
     */
    public final static String isFirstStart = "isFirstStart";
    public final static String downloadUuid = "download_uuid";
    public final static String downloadId = "download_id";
    public final static String list = "list";
    public final static String thirdId = "third_id";
    /**
     * "user_pwd" is a separate key from password ("password").
     */
    public final static String userPwd = "user_pwd";
    public final static String format = "format";

    public final static int oneE = 1;


    /**
     * isSchoolArea and orgType belong with orgId and orgName declared later.
     */
    public final static String isSchoolArea = "is_school_area";
    public final static String orgType = "org_type";

    /**
     * Every key_param_* value shares one prefix, so keyParamSeriesId ("key_param_series_id") does
     * not match seriesIdKey ("series_id").
     */
    public final static String keyParamUser = "key_param_user";
    public final static String keyParamClient = "key_param_client";
    public final static String keyParamVersion = "key_param_version";
    public final static String keyParamRecommendation = "key_param_recommendation";
    public final static String keyParamLimit = "key_param_limit";
    public final static String keyParamOffset = "key_param_offset";
    public final static String keyParamTimeZone = "key_param_time_zone";
    public final static String keyParamOsl = "key_param_osl";
    public final static String keyParamSeriesId = "key_param_series_id";

    /**
     * A pair of opposite state strings.
     */
    public static final String clicked = "clicked";
    public static final String unclicked = "unclicked";

    /**
     * Stored as a string, so it is compared against text codes, not against an int.
     */
    public static final String code101 = "101";


    /**
     * Each acache key is one of the booksAll to books15To18 values with "acache_category_" in
     * front; for example, "books_3_6" becomes "acache_category_books_3_6".
     */
    public static final String acacheCategoryBooksAll = "acache_category_books_all";
    public static final String acacheCategoryBooks3To6 = "acache_category_books_3_6";
    public static final String acacheCategoryBooks6To9 = "acache_category_books_6_9";
    public static final String acacheCategoryBooks9To12 = "acache_category_books_9_12";
    public static final String acacheCategoryBooks12To15 = "acache_category_books_12_15";
    public static final String acacheCategoryBooks15To18 = "acache_category_books_15_18";
    /**
     * acacheDiscoveryListTitle below adds "_title" to this value.
     */
    public static final String acacheDiscoveryList = "acache_discovery_list";

    public static final String canceled = "canceled";
    public static final String score = "score";
    /**
     * Same "comment" text as the comment key.
     */
    public static final String commentText = "comment";
    /**
     * Same value as creationTime.
     */
    public static final String creationTimeAlt = "creation_time";
    public static final String commentsAlt = "comments";
    /**
     * The reply_to_user_* keys hold the avatar, score and comment of the user being replied to.
     */
    public static final String replyToUserAvatar = "reply_to_user_avatar";
    public static final String replyToUserScore = "reply_to_user_score";
    public static final String replyToUserComment = "reply_to_user_comment";
    /**
     * CamelCase, and distinct from the timestamp key.
     */
    public static final String commentTimeStamp = "commentTimeStamp";

    public static final String goodsLimitedFree = "goods_limited_free";//限时
    public static final String goodsPermanentFree = "goods_permanent_free";//永久
    /**
     * freeTag names the field; normal, limited, permanent and discount are plain strings declared
     * next to it.
     */
    public static final String freeTag = "free_tag";
    public static final String normal = "normal";
    public static final String limited = "limited";
    public static final String permanent = "permanent";
    public static final String discount = "discount";
    /**
     * "new_book" differs from newFlag ("new").
     */
    public static final String newBook = "new_book";
    public static final String productId = "product_id";


    /**
     * _sd and _tr variants of fileUpdateTime ("fileupdatetime").
     */
    public static final String fileUpdateTimeSd = "fileupdatetime_sd";
    public static final String fileUpdateTimeTr = "fileupdatetime_tr";

    public static final String category = "category";

    /**
     * orgId and orgName form the org pair with orgType.
     */
    public static final String orgId = "org_id";
    public static final String orgName = "org_name";
    /**
     * The third constant holding "result", after result and resultRaw.
     */
    public static final String resultAlt = "result";
    public static final String province = "province";
    public static final String libraries = "libraries";

    public static final String acacheDiscoveryListTitle = "acache_discovery_list_title";
    public static final String shareHostActivity = "share_host_activity";

    /**
     * 分享参数
     */
    public static final String shareType = "share_type";
    /**
     * shareZero through shareFour are 0 to 4, listed next to the shareType key.
     */
    public static final int shareZero = 0;
    public static final int shareOne = 1;
    public static final int shareTwo = 2;
    public static final int shareThree = 3;
    public static final int shareFour = 4;
    /**
     * shareTitle, shareImage and shareContent are the keys that go with shareType.
     */
    public static final String shareTitle = "share_title";
    public static final String shareImage = "share_image";
    public static final String shareContent = "share_content";

    /**
     * Same value as orientation.
     */
    public static final String orientationAlt = "orientation";
    public static final String fullscreen = "fullscreen";

}
