/*
 * Receives named game-progress events with a JSON parameter string and logs each one. It maps the
 * event name to a numeric id, then acts on that id. Names in the first switch that map to ids 0 to
 * 6 or 8 only break. Id 7 reads "areaID" from the parameters. Any other name logs a mismatch. One
 * shared instance is created when the class is initialized.
 */
package com.dranoro.plugins;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalysisToSDK {
    /**
     * These fields are final and set from string literals, which makes them constant variables
     * that the switch below may use as case labels. InstallApp, FirstByteDown, OpenPayment and the
     * other names with no case reach the default branch.
     */
    final String DataType_InstallApp = "DataType_InstallApp";//游戏开始安装的时候
    final String DataType_ExtractDataStart = "DataType_ExtractDataStart";/**<  解压数据包开始 **/
    final String DataType_ExtractDataFinish = "DataType_ExtractDataFinish";/**<  解压数据包结束 **/
    final String DataType_StartDownResource = "DataType_StartDownResource";/**<  开始下载游戏资源 **/
    final String DataType_FirstByteDown = "DataType_FirstByteDown";/**<  下载过程中第一个数据下载到的时候 **/
    final String DataType_DownPercent = "DataType_DownPercent";/**<  下载百分比，每下载完一个文件就会分析一次 **/
    final String DataType_FinishDownResource = "DataType_FinishDownResource";/**<  下载完毕游戏资源 **/
    final String DataType_ExtractUPKStart = "DataType_ExtractUPKStart";/**<  解压UPK文件开始 **/
    final String DataType_ExtractUPKFinish = "DataType_ExtractUPKFinish";/**<  解压UPK文件结束 **/
    final String DataType_OpenStartGameScreen = "DataType_OpenStartGameScreen";/**<  游戏开始界面打开 **/
    final String DataType_ClickGoToGameBtn = "DataType_ClickGoToGameBtn";/**<  在游戏开始界面，点击进入游戏 **/
    final String DataType_CreateCharacter = "DataType_CreateCharacter";/**<  答色创建成功 **/
    final String DataType_SuccessJoinGameWorld = "DataType_SuccessJoinGameWorld";/**<  成功加入世界 **/
    final String DataType_StartTutorial = "DataType_StartTutorial";/**<  开启新手引导 **/
    final String DataType_FinishTutorial = "DataType_FinishTutorial";/**< 完成新手引导 **/
    final String DataType_LevelAchieved = "DataType_LevelAchieved";/**< 达到特定等级 **/
    final String DataType_VIPAchieved = "DataType_VIPAchieved";/**< 达到指定VIP等级 **/
    final String DataType_OpenPayment = "DataType_OpenPayment";/**< 打开充值界面 **/
    final String DataType_PaymentSuccess = "DataType_PaymentSuccess";/**< 现金付费成功 **/
    final String DataType_PaymentFail = "DataType_PaymentFail";/**< 现金付费失败 **/
    public DataAnalysisToSDK()
    {
    }

    public void SendGameDataToSDK(String infoType, String jsonParam) throws JSONException {
        // Parsing happens outside the try, so a malformed jsonParam throws JSONException to the
        // caller instead of being logged here.
        JSONObject json = new JSONObject(jsonParam);
        Log.i("MainActivity",String.format("infoType=%s; jsonParam=%s", infoType,json));
        try
        {
            int eventID = -1;
            // The ids do not follow declaration order; for example FinishTutorial maps to 2 and
            // ExtractUPKFinish to 4. A null infoType throws NullPointerException here, which is
            // caught and logged below.
            switch  (infoType)
            {
                case DataType_ExtractDataStart: eventID=0; break;/**<  解压数据包开始 **/
                case DataType_ExtractDataFinish: eventID=1; break;/**<  解压数据包结束 **/
                case DataType_StartDownResource: eventID=5; break;/**<  开始下载游戏资源 **/
                case DataType_FinishDownResource: eventID=6; break;/**<  下载完毕游戏资源 **/

                case DataType_ExtractUPKFinish: eventID=4; break;/**<  解压UPK文件结束 **/

                case DataType_ClickGoToGameBtn: eventID=7; break;/**<  在游戏开始界面，点击进入游戏 **/

                case DataType_FinishTutorial: eventID=2; break;/**< 完成新手引导 **/

                case DataType_LevelAchieved: eventID=3; break;/**< 达到指定等级 **/

                case DataType_VIPAchieved: eventID=8; break;/**< 达到指定VIP等级 **/
                default:
                    eventID=-1;
            }
            switch  (eventID)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                {
                    break;
                }
                case 7:     //进入选择角色界面
                {
                    // If the "areaID" key is absent, getString throws JSONException, which the
                    // catch below logs.
                    String areaID = json.getString("areaID");
                    break;
                }
                default:
                {
                    Log.i("MainActivity","SendGameDataToSDK infoType dont match!");
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("MainActivity","SendGameDataToSDK Exception "+ ex.getMessage());
        }
    }

    /**
     * Assigned when the class is initialized, so it is ready before any code reads it.
     */
    public static DataAnalysisToSDK instance = new DataAnalysisToSDK(); //在访问 instance之前 就会初始化
}
